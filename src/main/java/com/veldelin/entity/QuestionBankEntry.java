/*
 * Response model whose BankInfoEntity records sit under result.list. Its fields have getters only,
 * so Gson fills them, and result stays null if the response lacks it.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 题库列表的应答（Gson）：success 与 result.list
 */
public class QuestionBankEntry {
    private boolean success;
    private ResultEntity result;

    public boolean isSuccess() {
        return success;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private ArrayList<BankInfoEntity> list;

        public ArrayList<BankInfoEntity> getList() {
            return list;
        }
    }
}
