/*
 * Serializable list of topic entries, each holding an int type, a name and a choose count kept as
 * text. The shown members only assign values, and TopicListEntity is static, so entries stand
 * alone.
 */
package com.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BankTopicBean implements Serializable {

    private ArrayList<TopicListEntity> topicList;

    public void setTopicList(ArrayList<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    public static class TopicListEntity implements Serializable {

        private int type;
        private String topicName;
        private String chooseCount;

        public void setType(int type) {
            this.type = type;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public void setChooseCount(String chooseCount) {
            this.chooseCount = chooseCount;
        }
    }
}
