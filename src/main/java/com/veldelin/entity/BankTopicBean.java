/*
 * Serializable holder for a list of topic entries, each with a name, an integer type and a choose
 * count kept as a string.
 */
package com.veldelin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BankTopicBean implements Serializable {

    private ArrayList<TopicListEntity> topicList;

    public void setTopicList(ArrayList<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    /**
     * The nested class is static and Serializable itself, so entries need no outer instance and
     * the list can serialize its elements.
     */
    public static class TopicListEntity  implements Serializable {
        private String topicName;
        private int type;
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
