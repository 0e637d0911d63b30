/*
 * One person's profile response: a success flag, an id, and a nested Result with names, school,
 * grade, photo, top and notRemind flags, and the set-top time string.
 */
package com.im.bean;

public class PersonnerInforBean {
    public boolean success;
    public Result result;

    public String id;


    public class Result {
        public String username;
        public String memberName;
        public String description;
        public String sex;
        public String school;
        public String birthday;
        public String grade;
        public String photoUrl;
        public boolean top;
        public boolean notRemind;
        public SetTopTime setTopTime;

        public class SetTopTime {
            public String time;
        }
    }
}
