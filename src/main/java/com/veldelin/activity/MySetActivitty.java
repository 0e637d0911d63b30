/*
 * Settings screen where the user can toggle the stored "netStatus" flag, open the download-path
 * dialog, check for updates, reach the about and feedback screens, and log out. onCreate finds the
 * views first, then attaches click listeners, then restores the checkbox, so every listener
 * depends on initView having run. State is shared with the rest of the app through the AppContext
 * instance (userInfo, statuFlag, static cookies), the SpUtils preference store, and the intents
 * sent to DownloadService when downloads are paused or the user logs out.
 */
package com.veldelin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.dialog.CheckDownloadPathDialog;
import com.veldelin.download.DownloadDao;
import com.veldelin.service.CheckOnlineService;
import com.veldelin.service.DownloadService;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.veldelin.utils.UpdateSoftUtils;
import com.im.IM;
import com.im.utils.SpUtils;
import com.veldelin.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 设置.
 */
public class MySetActivitty extends BaseActivity implements DialogInterface.OnDismissListener {
    private CheckBox check_net;
    /**
     * Download database access, used only by the checkbox listener to find and pause this
     * account's courseware.
     */
    private DownloadDao dao;
    private RelativeLayout rel_feedback, rl_setting_sd;
    private ImageView drawable_left;
    private RelativeLayout rel_check_update, rel_about;
    private PackageInfo pinfo = null;
    private String[] update;
    private Dialog dialog;
    private TextView setting_sd;
    private TextView title, btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_myset);
        // The application object is cast to AppContext and kept in appContext, which initView and
        // the listeners read for userInfo.
        appContext = (AppContext) getApplication();
        dao = new DownloadDao(MySetActivitty.this);
        initView();
        initListener();
        settingNetCheck();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        drawable_left = (ImageView) findViewById(R.id.drawable_left);
        rl_setting_sd = (RelativeLayout) findViewById(R.id.rl_setting_sd);
        check_net = (CheckBox) findViewById(R.id.check_net);
        rel_check_update = (RelativeLayout) findViewById(R.id.rel_check_update);
        rel_feedback = (RelativeLayout) findViewById(R.id.rel_feedback);
        btn_logout = (TextView) findViewById(R.id.btn_logout);
        // The logout button is shown only when a user is logged in at creation time; its
        // visibility is not rechecked later, for example in onResume.
        if (appContext.userInfo != null) {
            btn_logout.setVisibility(View.VISIBLE);
        } else {
            btn_logout.setVisibility(View.GONE);
        }
        rel_about = (RelativeLayout) findViewById(R.id.rel_about);

    }

    private void settingNetCheck() {
        // The saved value, defaulting to false, is applied before the change listener is attached,
        // so restoring it does not run the pause logic below.
        check_net.setChecked(SpUtils.getInstance(MySetActivitty.this).get("netStatus", false));
        check_net.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("==Myset==", isChecked + "");
                // Every toggle is saved first, so the preference changes even when the pause
                // branch below does not run.
                SpUtils.getInstance(MySetActivitty.this).put("netStatus", isChecked);
                if ((UIUtils.getNetState() == 1) && (!isChecked) && appContext.userInfo != null) {//在wifi下关闭省流量，有状态为0或1的课件时全部暂停
                    // Pausing happens only if this account has courseware in status "0" or "1";
                    // the account id becomes the string key by appending an empty string.
                    if ((dao.hasCoursewareInStatus(appContext.userInfo.accountid + "", "0") > 0) ||
                            (dao.hasCoursewareInStatus(appContext.userInfo.accountid + "", "1") > 0)) {
                        // All of the account's rows are updated in the database before
                        // DownloadService is told, through the allPause extra, to pause; statuFlag
                        // on the shared AppContext is set to 6 at the same time.
                        dao.updateAllStatus(appContext.userInfo.accountid + "");
                        appContext.statuFlag = 6;
                        ToastUtils.makeTip(MySetActivitty.this, "已为您暂停所有下载的课件", 1, false);
                        Intent intentDownload = new Intent(MySetActivitty.this, DownloadService.class);
                        intentDownload.putExtra("allPause", true);
                        startService(intentDownload);
                    }
                }
            }
        });
    }

    private void initListener() {
        rel_about.setOnClickListener(new View.OnClickListener() { // 跳往关于我们界面

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySetActivitty.this, AboutOurActivity.class));
            }
        });


        rl_setting_sd.setOnClickListener(new View.OnClickListener() {// 跳往更改下载路径

            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap; this activity is its dismiss listener, and
                // its onDismiss does nothing.
                dialog = new CheckDownloadPathDialog(MySetActivitty.this,
                        R.style.my_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(MySetActivitty.this);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getAttributes();

                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // The width is 85% of the display width, truncated to int: on a screen 1080 pixels
                // wide p.width becomes 918, while the height keeps the dialog's existing value.
                p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
                dialogWindow.setAttributes(p);
                dialog.show();
            }
        });

        drawable_left.setOnClickListener(new View.OnClickListener() { // 退出设置界面

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rel_check_update.setOnClickListener(new View.OnClickListener() { // 检查更新

            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown; with one, the loading dialog appears
                // before the update check starts.
                if (UIUtils.isNetworkAvailable()) {
                    DialogUtils.loading(MySetActivitty.this);
                    new UpdateSoftUtils(MySetActivitty.this, true)
                            .checkUpdate("http://stat.courseapp.example/client/android/update.xml");
                } else {
                    ToastUtils.makeText(MySetActivitty.this, "请检查网络", 1);
                }

            }
        });

        rel_feedback.setOnClickListener(new View.OnClickListener() { // 反馈
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySetActivitty.this, FankuiActivity.class));
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {//退出,跳转登录页面
            @Override
            public void onClick(View v) {
                // 清空密码
                SpUtils.getInstance(MySetActivitty.this).put("password", "");
                // isLogin is cleared right after the password, so both stored login fields change
                // together.
                SpUtils.getInstance(MySetActivitty.this).put("isLogin", false);
                UMShareAPI mShareAPI = UMShareAPI.get(MySetActivitty.this);
                // The value stored under "ab_d" picks which third-party authorization to revoke:
                // "ab_e" revokes WEIXIN, "ab_f" SINA and "ab_g" QQ; any other non-empty value
                // revokes nothing, but the key is still removed.
                String name = SpUtils.getInstance(MySetActivitty.this).get("ab_d", "");
                if (!StringUtils.isEmpty(name)) {
                    switch (name) {
                        case "ab_e":
                            mShareAPI.deleteOauth(MySetActivitty.this, SHARE_MEDIA.WEIXIN, null);//微信
                            break;
                        case "ab_f":
                            mShareAPI.deleteOauth(MySetActivitty.this, SHARE_MEDIA.SINA, null);//新浪
                            break;
                        case "ab_g":
                            mShareAPI.deleteOauth(MySetActivitty.this, SHARE_MEDIA.QQ, null);//qq
                            break;
                    }
                    SpUtils.getInstance(MySetActivitty.this).remove("ab_d");
                }
                // 清空cookie
                if (AppContext.Cookie != null) {
                    // Cookie is reset to an empty string rather than null, and webCookie is
                    // emptied in place, so holders of either reference see the cleared state.
                    AppContext.Cookie = "";
                }
                if (AppContext.webCookie != null) {
                    AppContext.webCookie.clear();
                }
                // Both the app's and the IM module's user info are cleared before the logout
                // broadcast is sent, so receivers handling com.veldelin.exitlogin find no user.
                appContext.userInfo = null;
                IM.getInstance().userInfo = null;
                // 发送登出广播
                Intent intent1 = new Intent();
                intent1.setAction("com.veldelin.exitlogin");
                sendBroadcast(intent1);

                Intent DownloadIntent = new Intent(MySetActivitty.this, DownloadService.class);
                // DownloadService is started here with no extras, unlike the allPause intent
                // above, and CheckOnlineService is stopped.
                startService(DownloadIntent);
                stopService(new Intent(MySetActivitty.this, CheckOnlineService.class));

                ToastUtils.makeTip(MySetActivitty.this, "退出成功", 0, false);
                // The screen closes after logout, so its now-stale logout button is not left on
                // display.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
