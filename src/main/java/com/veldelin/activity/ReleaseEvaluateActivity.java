package com.veldelin.activity;

/**
 * 发表课程评价（课程播放结束后从评价按钮进入）
 */
public class ReleaseEvaluateActivity extends BaseActivity {
}
