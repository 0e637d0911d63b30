/*
 * Integer codes for course-content kinds, numbered 1 to 9, with -1 for a chapter entry.
 */
package com.veldelin.utils;

/**
 * 文件的类型
 */
public class CourseContentType {
    public static final int TYPE_VIDEO = 1; // 音视频录制
    public static final int TYPE_DOC = 2; // 文档
    public static final int TYPE_AUDIO = 3; // 音频
    public static final int TYPE_DUAL_OR_THREE_VIDEO = 4; // 双视频或三视频
    public static final int TYPE_EXOGENOUS_VIDEO = 5; // 外源视频
    public static final int TYPE_QUESTIONNAIRE = 6; // 问卷
    public static final int TYPE_EXERCISE = 7; // 练习
    public static final int TYPE_EXAM = 8; // 考试
    public static final int TYPE_FREETASK = 9; // 作业
    /**
     * The negative value keeps chapters apart from every content code.
     */
    public static final int TYPE_CHAPTER = -1; // 章节
}
