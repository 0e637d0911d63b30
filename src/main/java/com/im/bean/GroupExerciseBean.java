/*
 * Models a response listing group exercises: a success flag, id and totalCount wrap a Result whose
 * list holds GroupExerciseItem entries. Nearly every item value, including flags, prices and
 * times, is stored as a String, with type the only int, so callers parse them as needed. Result
 * and GroupExerciseItem are inner, non-static classes, so code that builds them directly needs an
 * enclosing instance, e.g. bean.new Result().
 */
package com.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupExerciseBean {

    public boolean success;
    public String id;
    public Result result;
    /**
     * Kept as text and not derived from result.list, so the two can differ.
     */
    public String totalCount;

    public class Result {
        public ArrayList<GroupExerciseItem> list;
        public class GroupExerciseItem implements Serializable {

            public String totalScore;
            public String examLength;
            public String photourl;
            public String unscoreRecords;
            public String randomSort;
            public String isSold;
            public String randomCreate;
            public String examTime;
            /**
             * The only non-String field, and the only value that toString prints unquoted.
             */
            public int type;
            public String endTime;
            public String hasSelected;
            public String orgName;
            public String agencyType;
            public String id;
            public String category;
            public String autoSubmit;
            public String price;
            public String description;
            public String name;
            public String hasExamCard;
            public String submitRecords;
            public String tagList;

            @Override
            public String toString() {
                // String fields print in single quotes, so a missing value appears as 'null'.
                return "GroupExerciseItem{" +
                        "totalScore='" + totalScore + '\'' +
                        ", examLength='" + examLength + '\'' +
                        ", photourl='" + photourl + '\'' +
                        ", unscoreRecords='" + unscoreRecords + '\'' +
                        ", randomSort='" + randomSort + '\'' +
                        ", isSold='" + isSold + '\'' +
                        ", randomCreate='" + randomCreate + '\'' +
                        ", examTime='" + examTime + '\'' +
                        ", type=" + type +
                        ", endTime='" + endTime + '\'' +
                        ", hasSelected='" + hasSelected + '\'' +
                        ", orgName='" + orgName + '\'' +
                        ", agencyType='" + agencyType + '\'' +
                        ", id='" + id + '\'' +
                        ", category='" + category + '\'' +
                        ", autoSubmit='" + autoSubmit + '\'' +
                        ", price='" + price + '\'' +
                        ", description='" + description + '\'' +
                        ", name='" + name + '\'' +
                        ", hasExamCard='" + hasExamCard + '\'' +
                        ", submitRecords='" + submitRecords + '\'' +
                        ", tagList='" + tagList + '\'' +
                        '}';
            }
        }
    }
}
