/*
 * String codes for course kinds: course, series package, normal course within a series,
 * face-to-face, and presale package.
 */
package com.veldelin.utils;

/**
 * 课程类型
 */
public class CourseType {
    public static final String TYPE_COURSE = "course";
    public static final String TYPE_PACKAGE = "package";//系列课程
    public static final String TYPE_NORMAL = "normal"; //普通课程，系列课程打开中的课程
    public static final String TYPE_FACETEACH = "faceteach"; //面授课程
    public static final String TYPE_PRESELLPACKAGE = "presell_package";//预售包课程

}
