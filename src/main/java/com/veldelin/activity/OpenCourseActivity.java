/*
 * Lists the organizations returned by the open-course endpoint and opens CustomizedCoursesActivity
 * for the one tapped. requestData fetches JSON with the app's cookies on a pool thread, parses it
 * into openCourseEntity and posts REQUEST_SUCCESS or REQUEST_FAIL to mHandler. On the main thread,
 * mHandler fills the list or shows a toast, then hides the loading dialog. initView must run first
 * because it sets mContext, which requestData and the adapter use.
 */
package com.veldelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.adapter.OpenCourseAdapter;
import com.veldelin.entity.OpenCourseEntity;
import com.veldelin.http.HttpHelper;
import com.veldelin.http.UrlHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.DialogUtils;
import com.veldelin.utils.ThreadPoolUtil;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.google.gson.Gson;

/**
 * 开通了定制课程的机构列表
 */

public class OpenCourseActivity extends BaseActivity {

    private TextView title,txt_no_data;
    private ImageView back;
    private Context mContext;
    private ListView mListView;
    private OpenCourseAdapter adater;
    /**
     * Written by the worker thread before its success message is posted, then read on the main
     * thread by initData and the item click listener.
     */
    private OpenCourseEntity openCourseEntity;
    private RelativeLayout no_data;
    /**
     * Message codes passed from the worker thread to mHandler.
     */
    private final int REQUEST_SUCCESS = 1;
    private final int REQUEST_FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.opencourse_layout);
        initView();
        requestData();
        initListener();
    }

    private void initData() {
        // An empty list shows the no-data panel and leaves the ListView without an adapter;
        // otherwise the adapter wraps the parsed list directly.
        if (openCourseEntity.getResult().getList().size() == 0) {
            no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("暂时没有开通课程");
        } else {
            adater = new OpenCourseAdapter(mContext, openCourseEntity.getResult().getList());
            mListView.setAdapter(adater);
        }
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CustomizedCoursesActivity.class);
                // position indexes the same list the adapter was built from; orgId is sent as a
                // String by appending an empty string, and the course name becomes the next
                // screen's title.
                intent.putExtra("orgId", openCourseEntity.getResult().getList().get(position).getOrgId() + "");
                intent.putExtra("title", openCourseEntity.getResult().getList().get(position).getCustomCourseName());
                startActivity(intent);
            }
        });

    }

    private void requestData() {
        // When offline only a toast appears: no loading dialog and no request, so the list stays
        // empty.
        if (UIUtils.isNetworkAvailable()) {
            DialogUtils.loading(mContext);//显示loading
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpHelper.doCookieGet(appContext, UrlHelper.openCourseUrl);
                        // A null response, a result whose isSuccess is false, and any exception,
                        // including a JSON parse failure, all end as REQUEST_FAIL, so the loading
                        // dialog is dismissed on every path.
                        if (null != result) {
                            openCourseEntity = new Gson().fromJson(result, OpenCourseEntity.class);
                            if (openCourseEntity.isSuccess()) {
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(REQUEST_FAIL);
                            }
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }
                }
            });

        } else {
            ToastUtils.makeText(mContext, "网络异常,请检查网络设置", 0);
        }
    }

    private void initView() {
        mContext = this;
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.drawable_left);
        mListView = (ListView) findViewById(R.id.listview);
        no_data = (RelativeLayout) findViewById(R.id.rel_no_data);
        txt_no_data= (TextView) findViewById(R.id.txt_no_data);
        title.setText("开通课程");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    // initData runs before the loading dialog is dismissed, so the list or the
                    // no-data panel is already in place when the dialog disappears.
                    initData();
                    DialogUtils.dismissLoading();
                    break;
                case REQUEST_FAIL:
                    ToastUtils.makeText(mContext, "网络异常,请重新尝试", 0);
                    DialogUtils.dismissLoading();
                    break;
            }

        }
    };
}
