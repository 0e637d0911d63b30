/*
 * Holds shared constants: broadcast actions, intent-extra keys, message codes, submit states, and
 * nested groups for player modes, live file types, live-course operation states and handler
 * results. Several fields are public static but not final, so their values can be reassigned at
 * runtime.
 */
package com.veldelin.utils;

public class ConstantUtils {
    public static final String USER_AGENT = "";
    /**
     * Senders and receivers must use the same action string for submit-state updates.
     */
    public static final String PICTURE_SUBMIT_STATE_ACTION = "com.veldelin.picture_submitstate";
    public static final String SUBMIT_STATE_ACTION = "com.veldelin.submitstate";
    public static final String MSG_UPDATE_FAIL = "msg.update.fail";
    /**
     * These codes differ from the HandlerConstance values below.
     */
    public static final int ORGANIZATION_SUCCESS = 66;//机构成功返回
    public static final int ORGANIZATION_FAIL = 67;//机构失败返回
    public static final int displaySplashImg = 233;//展示启动页
    /**
     * Intent extra keys, each equal to its own field name.
     */
    public static String examPaperType = "examPaperType";
    public static String isfromAnswerResult = "isfromAnswerResult"; //是从答案文件里面得到的传值key
    public static String isCorrect = "isCorrect"; //是否是批改 批改传true
    public static String examItemPosition = "examItemPosition";
    /**
     * Submit states run from 0 to 3 and are not final.
     */
    public static int unSubmit = 0;// "未提交"
    public static int submission = 1;// "正在提交"
    public static int submitSuccess = 2;// "提交成功"
    public static int submitFial = 3;// "提交失败"
    public static int COLLECT = 234;// 收藏

    /**
     * 播放分类
     */
    public static class PlayerWay {
        // 在线播放
        public static int ONLINE_PLAY = 0;
        // 试听完整版
        public static int COMPLETE_AUDITION = 1;
        // 在线播放试听
        public static int NOW_AUDITION = 2;
        // 本地播放
        public static int LOCAL_PLAY = 3;
        // 试卷解析
        public static int PAPER_ANALYSIS = 4;
    }

    /**
     * 文件类型
     */
    public static class LiveType {
        public static int HANDOUTS = 0;// 课件
        public static int MULTI_TERMINAL = 2;// 多媒体(及回放)
    }

    public static class LiveCourseStatus {

        public static final String OPRATION_STATE_BUY = "buy";//立即购买
        public static final String OPRATION_STATE_TOBEGIN = "toBegin"; //即将开始
        public static final String OPRATION_STATE_INTOCLASS = "intoClass"; //进入教室
        public static final String OPRATION_STATE_OVER_1 = "over";//直播结束
        public static final String OPRATION_STATE_OVER_2 = "watchVideo"; //观看回放
        public static final String OPRATION_STATE_VIDEODETAIL = "videoDetail"; //视频详情
        public static final String OPRATION_STATE_BROADCAST = "broadcast"; //直播中
        public static final String OPRATION_STATE_HIDE = "hide"; //隐藏
        public static final String OPRATION_STATE_SIGNUP = "signUp"; //报名
        public static final String OPRATION_STATE_OVERFLOW = "overflow";//人数溢出


    }

    /**
     * Codes run from 1 to 9, with LOGIN_FAIL at -1; no value repeats.
     */
    public static class HandlerConstance {
        public static final int LOGIN_SUCCESS = 1;
        public static final int LOGIN_FAIL = -1;
        public static final int GET_USERINFO_SUCCESS = 2;
        public static final int GET_USERINFO_FAIL = 3;
        public static final int LOAD_NETSCHOOL_LIST_SUCCESS = 4;
        public static final int LOAD_NETSCHOOL_LIST_FAIL = 5;
        public static final int TESTCARD_SUCCESS = 6;
        public static final int TESTNAME_SUCCESS = 7;
        public static final int TESTNAME_FAIL = 8;
        public static final int GET_PERFECT_INFO = 9;//补全信息
    }
}
