/*
 * Hosts one WebFragment chosen by the "pageType" and "weburl" intent extras, plus an optional
 * serializable "objects" extra, and routes every key event to it. Activity results go to
 * UMShareAPI first; a RESULT_OK result for request code OPEN_COURSE then closes the activity after
 * a one-second delay.
 */
package com.veldelin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.veldelin.fragment.WebFragment;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.AndroidBug5497Workaround;
import com.veldelin.utils.WebFragmentUtils;
import com.umeng.socialize.UMShareAPI;

public class WebActivity extends BaseActivity {

    private WebFragment wepFragment;
    private int wapFragmentType;
    private String weburl;
    public static int OPEN_COURSE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_web,true);
        if (Build.VERSION.SDK_INT >= 21){
            AndroidBug5497Workaround.assistActivity(this);
        }
        wapFragmentType = getIntent().getIntExtra("pageType", 0);
        weburl=getIntent().getStringExtra("weburl");
        // getSerializableExtra is read twice, once to test for null and once to pass on; when the
        // extra is absent, the two-argument factory builds the fragment instead.
        if (getIntent().getSerializableExtra("objects") != null) {
            wepFragment = WebFragmentUtils.getWebFragment(wapFragmentType,weburl,
                    getIntent().getSerializableExtra("objects"));
        }else{
            wepFragment = WebFragmentUtils.getWebFragment(wapFragmentType,weburl);
        }
        // wepFragment must be assigned by this point, because dispatchKeyEvent reads it for every
        // key event.
        getSupportFragmentManager().beginTransaction().add(R.id.linear_fragment, wepFragment).commit();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super.dispatchKeyEvent is never called, so the fragment's return value is the whole
        // answer and any default key handling happens only if the fragment performs it.
        return wepFragment.dispatchKeyEvent(event);
    }


    /**友盟的code*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to UMShareAPI before the
        // OPEN_COURSE check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode == OPEN_COURSE && resultCode == RESULT_OK){
            // The Handler binds to the current thread's Looper, and finish runs 1000 ms later;
            // OPEN_COURSE is 0 unless it is reassigned.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        }
    }
}
