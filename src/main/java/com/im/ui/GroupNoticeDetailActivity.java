/*
 * Displays one group notice entirely from the extras the list screen passes, with no fetch of its
 * own, and lets users whose group role is not 3 delete it. Deleting sends a GET request built from
 * the notice id in an AsyncTask. On a JSON reply with success true it shows a toast, broadcasts
 * com.veldelin.deleteNotice so the list screen reloads from the start, and finishes. Other replies
 * show the server's message, and an empty or malformed reply changes nothing.
 */
package com.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.BaseActivity;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.im.IM;
import com.im.http.UrlHelper;
import com.veldelin.utils.AppLog;
import com.veldelin.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告详情
 */

public class GroupNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private TextView tv_title, tv_publisher, tv_publish_time, tv_content;
    /**
     * Used only to build the delete URL.
     */
    private String noitceId;
    private String title;
    private String publisherName;
    private String time;
    private String content;
    private String gId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_group_notice_detail);
        noitceId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        publisherName = getIntent().getStringExtra("publisherName");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");
        gId = getIntent().getStringExtra("gId");
        initView();
        initData();
    }

    private void initData() {
        tv_title.setText(title);
        tv_publisher.setText("发布人：" + publisherName);
        // time must be a numeric String of epoch milliseconds. It is null when the list item had
        // no createTime, in which case the publish time is left blank.
        if (!TextUtils.isEmpty(time)) {
            // parseLong throws NumberFormatException for a non-numeric string; nothing here
            // catches it.
            Long stemp = Long.parseLong(time);
            Date date = new Date(stemp);
            // The pattern gives a two-digit year, then month and day, in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
            // This local time shadows the field of the same name.
            String time = sdf.format(date);
            tv_publish_time.setText(time);
        }
        tv_content.setText(content);
    }

    private void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        tv_title = (TextView) findViewById(org.xwalk.core.R.id.title);
        tv_publisher = (TextView) findViewById(R.id.publisher);
        tv_publish_time = (TextView) findViewById(R.id.publish_time);
        tv_content = (TextView) findViewById(R.id.content);

        HashMap<String, Integer> roleMap = IM.getInstance().roleMap;
        if (roleMap != null) {
            Integer role = roleMap.get(gId);
            // Same rule as the new-notice button on the list screen: role 3 hides delete, and any
            // other role or a missing entry shows it. A null roleMap leaves the layout's
            // visibility.
            if (role != null && role == 3) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.delete: //删除
                deleteNotice();
                break;
        }
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        // Matches one of the actions GroupNoticeActivity's receiver listens for, which reloads its
        // list from offset 0.
        intent.setAction("com.veldelin.deleteNotice");
        sendBroadcast(intent);
    }

    private void deleteNotice() {
        if (!UIUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(GroupNoticeDetailActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT);
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String deleteUrl = UrlHelper.getGroupNoticeDeleteUrl(noitceId);
                    AppLog.d(TAG, deleteUrl);
                    return HttpHelper.doCookieGet(appContext, UrlHelper.getGroupNoticeDeleteUrl(noitceId));
                }

                @Override
                protected void onPostExecute(String result) {
                    // An empty or null reply gives no toast and the screen stays open.
                    if (!TextUtils.isEmpty(result)) {
                        AppLog.d(TAG, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optBoolean yields false and optString an empty string when the key
                            // is missing, so a reply without success counts as a failure.
                            boolean success = object.optBoolean("success");
                            String message = object.optString("message");
                            if (success) {//删除成功
                                ToastUtils.makeText(GroupNoticeDetailActivity.this, "删除成功", Toast.LENGTH_SHORT);
                                // The broadcast is sent before finish, so the list screen reloads
                                // while this screen closes.
                                sendBroadCast();
                                finish();
                            } else {
                                ToastUtils.makeText(GroupNoticeDetailActivity.this, message, Toast.LENGTH_SHORT);
                            }

                        } catch (JSONException e) {
                            // A reply that is not a JSON object is only printed, and the user sees
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        }
    }
}
