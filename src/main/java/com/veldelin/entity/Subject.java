/*
 * Stores one exam question as private fields with plain getters and setters, and can be serialized
 * with a fixed version id. A question carries both a list of answer slots and a single answerSlot,
 * plus an optional childQuestion. Two flags, isFrist and isLast, are kept for position. No method
 * ties any field to another, so callers must set related fields together.
 */
package com.veldelin.entity;

import java.io.Serializable;
import java.util.List;

public class Subject implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;//试题ID
    private String content;// 试题具体内容
    private String audioUrl;
    private int rank;
    private int examTopicId;// 题型ID
    /**
     * Holds the one-to-many answers; it is separate from answerSlot below, and setting one leaves
     * the other unchanged.
     */
    private List<AnswerSlot> answerSlotList;// 保存返回的一对多 关系的答案
    private boolean collected;// 是否收藏
    /**
     * Kept as a String, so any arithmetic on it needs parsing first.
     */
    private String score;// 作业分数
    private String type;// 题型
    /**
     * Accessed through isRight and setRight.
     */
    private boolean isRight;// 是否正确
    private int examTopicQuestionId;// 阅读题的ID
    private String analysis;
    private String videoUrl;
    /**
     * Null until set; nothing here creates one.
     */
    private ChildQuestion childQuestion;// 阅读题
    private AnswerSlot answerSlot;// 单选题对应的Solt
    /**
     * The field keeps the spelling isFrist, and its accessors are isFrist and setFrist, so search
     * for that spelling.
     */
    private boolean isFrist;
    private boolean isLast;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getExamTopicId() {
        return examTopicId;
    }

    public void setExamTopicId(int examTopicId) {
        this.examTopicId = examTopicId;
    }

    /**
     * Returns the list itself, not a copy, so changes through it alter this question; it is null
     * until set.
     */
    public List<AnswerSlot> getAnswerSlotList() {
        return answerSlotList;
    }

    public void setAnswerSlotList(List<AnswerSlot> answerSlotList) {
        this.answerSlotList = answerSlotList;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public int getExamTopicQuestionId() {
        return examTopicQuestionId;
    }

    public void setExamTopicQuestionId(int examTopicQuestionId) {
        this.examTopicQuestionId = examTopicQuestionId;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ChildQuestion getChildQuestion() {
        return childQuestion;
    }

    public void setChildQuestion(ChildQuestion childQuestion) {
        this.childQuestion = childQuestion;
    }

    /**
     * Returns whatever was last set with setAnswerSlot, independent of answerSlotList.
     */
    public AnswerSlot getAnswerSlot() {
        return answerSlot;
    }

    public void setAnswerSlot(AnswerSlot answerSlot) {
        this.answerSlot = answerSlot;
    }

    /**
     * Returns the flag as stored; nothing here updates it when question order changes.
     */
    public boolean isFrist() {
        return isFrist;
    }

    public void setFrist(boolean isFrist) {
        this.isFrist = isFrist;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

}
