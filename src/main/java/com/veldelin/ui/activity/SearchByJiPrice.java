/*
 * Lets the user choose a price range on a DoubleSeekBar and opens SearchByPriceResultActivity with
 * the chosen bounds. The seek bar listener stores the raw min and max in priceFloor and
 * priceCeilin. The confirm button maps each with getRealPrice and sends them as the "priceFloor"
 * and "priceCeilin" extras, but only while the network is connected. getData builds a course
 * request URL from the same mapped bounds and fetches it on a new thread.
 */
package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.widget.DoubleSeekBar;
import com.veldelin.utils.UIUtils;
import com.veldelin.swipebacklayout.PreferenceUtils;
import com.veldelin.swipebacklayout.SwipeBackActivity;
import com.veldelin.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按价格找
 */
public class SearchByJiPrice extends SwipeBackActivity implements OnClickListener {

	AppContext ac;
	/**
	 * Raw slider units, not prices; if the slider is never moved, 100 maps to "" and the floor of
	 * 0 maps to "0".
	 */
	int priceCeilin = 100;
	int priceFloor = 0;
	private ImageView img;
	private DoubleSeekBar<Integer> seekBar; 
	private LinearLayout findViewById;
	private Intent frontIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.search_by_price_layout, null);
		if(Build.VERSION.SDK_INT>=19){
			view.findViewById(R.id.mainLayout).setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
		}
		setContentView(view);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		PreferenceUtils.setPrefInt(getApplicationContext(), "key_tracking_mode", 1);
		ac = (AppContext) getApplication();
		initView();
		frontIntent = getIntent();
		// Initialize the DoubleSeekBar widget
		  seekBar = new DoubleSeekBar<Integer>(0, 70,this);
		// Set an OnRangeSeekBarChangeListener to monitor for new values
		 seekBar.setOnRangeSeekBarChangeListener(new DoubleSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void onRangeSeekBarValuesChanged(DoubleSeekBar<?> bar,Integer  minValue, Integer  maxValue) {
				// handle changed range values
				Log.i("MainActivity", "User selected new doubleseekbar values: MIN=" + minValue + ", MAX=" + maxValue);
				// Raw values are stored here and converted only when sent.
				priceFloor=minValue;
				priceCeilin=maxValue;
			}
		});

		// add DoubleSeekBar to pre-defined layout
		findViewById = (LinearLayout) findViewById(R.id.mlinerlayout);
		findViewById.addView(seekBar);
	}
	

	private void initView() {
		((TextView) findViewById(R.id.all_title)).setText("按价格找");
		TextView searchBtn = (TextView) findViewById(R.id.all_okbtnzhangsan);
		searchBtn.setVisibility(android.view.View.VISIBLE);
		searchBtn.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.all_return)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Matches R.id.all_okbtnzhangsan, the id the listener is attached to.
			case R.id.all_okbtnzhangsan:
				if (ac.isNetworkConnected()) {		
					Intent intent = new Intent(this, SearchByPriceResultActivity.class);
					// Extras are strings produced by getRealPrice, not ints.
					intent.putExtra("priceFloor", getRealPrice(priceFloor) );
					intent.putExtra("priceCeilin", getRealPrice(priceCeilin) );
					startActivity(intent);
				} else {
					UIHelper.ToastMessage(this, R.string.network_not_connected);
				}
				break;
			default:
				break;
		}
	}
	//将拉动进度条获取的值转换为实际的价格0,20,50,100,200,500,1000
	private String getRealPrice(int price){
		if(price<5){
			return "0";
		}else if( 5<=price && price<15){
			return "20";
		}else if( 15<=price && price<25){
			return "50";
		}else if(25<=price&& price<35){
			return "100";
		}else if(35<=price&& price<40){
			return "200";
		}else if(40<=price&& price<55){
			return "500";
		}else if(50<price&& price<65){
			return "1000";
		}else if(65<=price){
			// 65 and above yields an empty string rather than a number.
			return "";
		}
		return null;
		
	}
	/**
	 * 获取搜索得到的数据
	 */
	private void getData() {
		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};
		new Thread() {
			public void run() {
				String BASE_URL = URLs.BASE_URL01;
				String BASE_URL01 = new StringBuilder(BASE_URL).append("mobile.do?").toString();
				String getCardURLMapping = new StringBuilder(BASE_URL01).append("action=course").toString();// 搜索(课程)
				Map<String, Object> map = new HashMap<String, Object>();
				// Uses the same band mapping as the intent extras; start and limit are sent as
				// empty strings.
				map.put("priceCeilin", getRealPrice(priceCeilin) );
				map.put("priceFloor", getRealPrice(priceFloor) );
				map.put("start", "");
				map.put("limit", "");
				String _URL = URLs._MakeURL(getCardURLMapping, map);
				AppContext appContext = (AppContext) getApplication();
				String json = "";
				try {
					// On AppException, the stack trace is printed and json stays an empty string.
					json = ApiClient.http_get(appContext, _URL);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
