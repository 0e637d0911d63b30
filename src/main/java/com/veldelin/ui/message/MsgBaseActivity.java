/*
 * Base activity for message screens: it sets the subclass's layout, then fills the head_title view
 * from getHeaderTitle, leaving its text unchanged when that returns null. Subclass layouts must
 * contain head_title.
 */
package com.veldelin.ui.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

public abstract class MsgBaseActivity extends FragmentActivity {
	protected TextView header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());

		header_title = (TextView) findViewById(R.id.head_title);
		String text = getHeaderTitle();
		if(text!=null){
			header_title.setText(text);
		}
	}
	
	public abstract int getLayoutRes();
	public abstract String getHeaderTitle();
}
