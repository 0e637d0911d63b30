/*
 * Holds a teacher's name, photo path and description. Only getDescription adds logic: it turns a
 * missing description into an empty string.
 */
package com.veldelin.entity;

import android.text.TextUtils;

/**
 * Title: Teacher
 * <p/>
 * Description: 老師信息
 *
 */
public class Teacher {
    private String name;

    private String teacherPhotoPath;

    private String description;

    public String getTeacherPhotoPath() {
        return teacherPhotoPath;
    }

    public void setTeacherPhotoPath(String teacherPhotoPath) {
        this.teacherPhotoPath = teacherPhotoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        // Returns "" for null, empty or the literal text "null"; isEmpty runs first, so equals is
        // never called on null. The check is case-sensitive, so "NULL" is returned as is.
        if (TextUtils.isEmpty(description) || description.equals("null")) {
            return "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
