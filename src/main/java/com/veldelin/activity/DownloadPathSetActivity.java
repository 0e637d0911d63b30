/*
 * Settings screen for the download location: the back icon closes it, and tapping the SD-card row
 * opens CheckDownloadPathDialog at 85% of the screen width. A new dialog is built on each tap and
 * replaces the one held in the field, with this activity set as its dismiss listener.
 */
package com.veldelin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.dialog.CheckDownloadPathDialog;
import com.veldelin.ui.activity.R;

public class DownloadPathSetActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private ImageView img_back;

    private TextView title;

    /**
     * Holds the most recently opened path dialog.
     */
    private Dialog dialog;

    private TextView setting_sd;
    
    private RelativeLayout rl_setting_sd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_download_path_set);
        title = (TextView) findViewById(R.id.txt_title);
        title.setText("下载路径");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        rl_setting_sd = (RelativeLayout) findViewById(R.id.rl_setting_sd);
        rl_setting_sd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_setting_sd:
                // 设置
                dialog = new CheckDownloadPathDialog(this, R.style.my_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(this);

                // 对话框的位置和属性
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getAttributes();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // Width comes from the default display, e.g. a 1080 px wide screen gives 918 px;
                // the height keeps the window's own setting.
                params.width = (int) (display.getWidth() * 0.85);

                dialogWindow.setAttributes(params);

                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
