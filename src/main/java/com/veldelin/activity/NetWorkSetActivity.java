/*
 * Stand-alone network settings screen that only reads and writes the "netStatus" boolean in
 * SpUtils, the same key the main settings screen uses, and closes when the back image is tapped.
 */
package com.veldelin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.im.utils.SpUtils;

public class NetWorkSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView img_back;
    private CheckBox check_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_networkset);
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("网络设置");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        check_net = (CheckBox) findViewById(R.id.check_net);
        settingNetCheck();
    }

    private void settingNetCheck() {
        // The saved value, defaulting to false, is applied before the listener is attached, so
        // restoring it writes nothing; each later toggle is saved at once, with no download side
        // effects.
        check_net.setChecked(SpUtils.getInstance(NetWorkSetActivity.this).get("netStatus", false));
        check_net.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance(NetWorkSetActivity.this).put("netStatus", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
