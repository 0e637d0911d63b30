package com.veldelin.entity;

/**
 * 专用课程实体类
 *
 */
public class CustomerCourseInfo {
    /**课程ID */
    public int courseId;
    /**课程名称 */
    public String courseTitle;
    /**课程类型（video：视频，selfTest：测试，textPage：文档，web：threewin 课程，weikeTea：老师视频，weike：微课资源）*/
    public String courseType;
    /**学习进度(0 - 100)*/
    public int studyProgress;
    /**课程封面图片 */
    public String coursePhoto;
}
