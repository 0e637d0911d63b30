/*
 * Shows the about screen once in onCreate. It sets the title, fills a text view with HTML
 * follow-us text whose two account names are coloured with R.color.veldelin_blue, shows the
 * installed package's versionName in the version label, and closes the screen when the back icon
 * is tapped.
 */
package com.veldelin.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

public class AboutOurActivity extends BaseActivity{
	private TextView title;
	private ImageView back;
	private TextView text;
	private TextView version;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.aboutuour);
		// Kept so that the ContextCompat.getColor calls below can resolve the colour against this
		// activity.
		this.mContext = this;
		back = (ImageView) findViewById(R.id.drawable_left);
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		version = (TextView) findViewById(R.id.version);
		text = (TextView) findViewById(R.id.text);
		// The highlight colour is the integer from ContextCompat.getColor written into each font
		// tag, so both names follow R.color.veldelin_blue.
		text.setText(Html.fromHtml("关注官方微博"+"<font color ="+ContextCompat.getColor(mContext, R.color.veldelin_blue)+">@示例学堂</font>,"+
				"微信公众账号"+"\""+"<font color ="+ContextCompat.getColor(mContext, R.color.veldelin_blue)+">示例学堂</font>"+"\""+",和我们互动~"+
				"还可以获知更多优惠信息与精彩活动~"));
		//获取PackageManager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Flag 0 asks for the plain PackageInfo of this app's own package, which is enough to
			// read versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String ver = packInfo.versionName;
		version.setText("版本:"+ver);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
