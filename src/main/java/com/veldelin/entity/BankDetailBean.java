/*
 * Response model whose fields are private and have getters only, so Gson fills them through
 * reflection. questionInfo.list holds one entry per question type, with its name and total count.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 题库详情的应答（Gson）：题库信息 bankInfo 和各题型的题数 questionInfo.list
 */
public class BankDetailBean {
    private boolean success;
    private BankInfoEntity bankInfo;
    private QuestionInfoEntity questionInfo;

    public boolean isSuccess() {
        return success;
    }

    public BankInfoEntity getBankInfo() {
        return bankInfo;
    }

    public QuestionInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    public static class QuestionInfoEntity {
        private ArrayList<ListEntity> list;

        public ArrayList<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /** 题型：1 单选 2 多选 3 判断 4 填空 5 问答 6 完形填空 */
            private int type;
            private String name;
            private int totalCount;
            /** 用户选择练习的题数 */
            private int chooseCount;

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getChooseCount() {
                return chooseCount;
            }

            public void setChooseCount(int chooseCount) {
                this.chooseCount = chooseCount;
            }
        }
    }
}
