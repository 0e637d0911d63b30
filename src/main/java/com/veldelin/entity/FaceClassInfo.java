/*
 * Describes one in-person class offering: title, id, course number, type, start and end times,
 * address, session count, enrollment figures, capacity rule, sign-up flag and photo data. All
 * members are private fields with plain getters and setters, and nothing is computed or validated,
 * so times and counts leave exactly as they were set.
 */
package com.veldelin.entity;

public class FaceClassInfo {
    private int id;
    private String title;
    /**
     * signUpNumber, classNumber and classPeopleNum are independent longs; no method compares
     * sign-ups with capacity or decides whether a class is full.
     */
    private long signUpNumber;//报名人数
    private String classStartTime;//开课时间
    private long classNumber;//班级人数
    private String classStartAddress;//开课地点（课程地点）
    private long classPeopleNum;//人满开课  {0: "不限"}
    /**
     * Boolean, so its accessor is isHasSignUp; hasPhoto, by contrast, is a String, so callers
     * compare text for it rather than test a flag.
     */
    private boolean hasSignUp;//是否有登名
    private String courseType;//课程类型：课程，集训营
    private String classEndTime;//结束时间
    /**
     * A String rather than a number, so any arithmetic on it needs parsing first.
     */
    private String courseTimes;//课次数
    private String hasPhoto;//是否有拍照
    /**
     * Defaults to 0 when not set; id and courseNumber are separate values.
     */
    private long courseNumber;//课程编号
    private String photoUrl;

    public boolean isHasSignUp() {
        return hasSignUp;
    }

    public void setHasSignUp(boolean hasSignUp) {
        this.hasSignUp = hasSignUp;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public long getClassNumber() {
        return classNumber;
    }

    public void setClassNumber(long classNumber) {
        this.classNumber = classNumber;
    }


    public String getClassStartAddress() {
        return classStartAddress;
    }

    public void setClassStartAddress(String classStartAddress) {
        this.classStartAddress = classStartAddress;
    }

    public long getClassPeopleNum() {
        return classPeopleNum;
    }

    public void setClassPeopleNum(long classPeopleNum) {
        this.classPeopleNum = classPeopleNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(String hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public long getSignUpNumber() {
        return signUpNumber;
    }

    public void setSignUpNumber(long signUpNumber) {
        this.signUpNumber = signUpNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public String getCourseTimes() {
        return courseTimes;
    }

    public void setCourseTimes(String courseTimes) {
        this.courseTimes = courseTimes;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(long courseNumber) {
        this.courseNumber = courseNumber;
    }
}
