/*
 * Plain holder for an exercise paper's name, id and distTime text.
 */
package com.im.bean;

public class ExerciseInfo {
    public String examPaperName;
    public int examPaperId;
    public String distTime;
}
