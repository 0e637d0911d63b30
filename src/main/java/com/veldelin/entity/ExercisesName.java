/*
 * Public-field exam entry with status, record id, times, picture URL and paper status; all times
 * are kept as unparsed strings.
 */
package com.veldelin.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape.
 */
public class ExercisesName implements Serializable {
    public String examPaperId;
    public String examPaperName;
    public String examStatus;//考试状态，拥挤人数较多，请稍后重试
    public int examRecordId;
    public String submitTime;//交卷时间
    public String isNew;//Y是新版 N是旧版
    public String openTime;//距离开启时间
    public String distTime;//距离5:00时间
    public String pictureUrl;//试卷图片
    public String fromType;//当前数据来自精品课，Y否
    public String orgName;
    public int paperStatus;//试卷状态（0-待交卷，1-待批改，2-已批改）
}
