/*
 * Sets up a screen with a back icon, a domain text field, a scan icon and an entry button.
 * onCreate inflates the layout through the base class, binds the views to fields, calls
 * JsonParse.getExamPaper, then attaches click handlers.
 */
package com.veldelin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.http.JsonParse;
import com.veldelin.ui.activity.R;

public class FreeLoginEntryActivity extends BaseActivity {
	private ImageView drawable_left,sweep_code;
	private TextView title;
	private EditText edt_netschool_domain;
	private Button  btn_entry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.activity_free_login);
		// initView must run before initListener, because the handlers are set on the fields it
		// assigns; reversed, those fields are still null.
		initView();
		JsonParse.getExamPaper("");
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(org.xwalk.core.R.id.title);
		title.setText("免登录进入");
		drawable_left = (ImageView) findViewById(R.id.drawable_left);
		edt_netschool_domain = (EditText) findViewById(R.id.edt_netschool_domain);
		sweep_code = (ImageView) findViewById(R.id.sweep_code);
		btn_entry = (Button) findViewById(R.id.btn_entry);
	}

	private void initListener() {
		// The back icon calls finish, which closes this activity and returns to the previous
		// screen.
		drawable_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sweep_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		btn_entry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
			}
		});
	}

}
