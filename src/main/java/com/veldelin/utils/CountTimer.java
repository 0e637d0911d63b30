/*
 * Drives a verification-code button through a 60-second countdown. Each one-second tick disables
 * and restyles the button and shows the whole seconds left. onFinish restores the style, shows the
 * given text and re-enables it. The inherited start() must be called to begin.
 */
package com.veldelin.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.veldelin.ui.activity.R;

/**
 * 验证验证码操作计时工具类
 *
 */
public class CountTimer extends CountDownTimer {
    //验证时效时间60秒
    public static final int TIME_COUNT = 60000;
    private Button btn;
    /**
     * Plain text set on the button at the end, not a resource id.
     */
    private String endStrRid;
    private Context context;

    public CountTimer(Button btn, String endStrRid, Context context) {
        super(TIME_COUNT, 1000);
        this.btn = btn;
        this.endStrRid = endStrRid;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setBackgroundResource(R.drawable.verfy_code_true);
        btn.setTextColor(ContextCompat.getColor(context, R.color.veldelin_blue));
        btn.setEnabled(false);
        // Integer division floors, so 45300 ms left shows "45s".
        btn.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        btn.setBackgroundResource(R.drawable.verfy_code_false);
        btn.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        btn.setText(endStrRid);
        btn.setEnabled(true);
    }
}
