/*
 * Carries one exam paper session: its id, name, account, start time as an unparsed string,
 * duration, total question count, auto-submit flag, the questions in two list forms, a success
 * flag with message, and a video analysis object. Every method is a plain field accessor, so
 * getters hand out the stored lists themselves and setters keep whatever list they are passed. It
 * is Java-serializable with a fixed serialVersionUID.
 */
package com.veldelin.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 试卷实体类
 */
public class ExamPaper implements Serializable {
    /**
     * Fixed at 1, so the serialization stream ID does not change when fields are added. Writing
     * the object also requires every non-null list element and videoMarqueeAnalysis to be
     * Serializable, otherwise NotSerializableException is thrown.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private List<Subject> subjectList;
    private List<BigQuestions> bigQuestionList;
    private String startTime;
    /**
     * Stored separately from the lists; no code here recounts subjectList or bigQuestionList, so
     * it can differ from their sizes.
     */
    private int allQuestionCount;
    private boolean autoSubmit;
    private int examLength;
    private String examPaperNamId;
    private String accountId;
    private boolean success;
    private String examPaperName;
    private String message;
    private VideoMarqueeAnalysis videoMarqueeAnalysis;

    public int getAllQuestionCount() {
        return allQuestionCount;
    }

    public void setAllQuestionCount(int allQuestionCount) {
        this.allQuestionCount = allQuestionCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }

    public List<BigQuestions> getBigQuestionList() {
        return bigQuestionList;
    }

    public void setBigQuestionList(List<BigQuestions> bigQuestionList) {
        this.bigQuestionList = bigQuestionList;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public String getExamPaperNamId() {
        return examPaperNamId;
    }

    public void setExamPaperNamId(String examPaperNamId) {
        this.examPaperNamId = examPaperNamId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getExamLength() {
        return examLength;
    }

    public void setExamLength(int examLength) {
        this.examLength = examLength;
    }

    public String getExamPaperName() {
        return examPaperName;
    }

    public void setExamPaperName(String examPaperName) {
        this.examPaperName = examPaperName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessor names use vieoAnalysis while the field is videoMarqueeAnalysis, so
     * getter/setter-based tools see a property named vieoAnalysis and field-based ones see
     * videoMarqueeAnalysis.
     */
    public VideoMarqueeAnalysis getVieoAnalysis() {
        return videoMarqueeAnalysis;
    }

    public void setVieoAnalysis(VideoMarqueeAnalysis vieoAnalysis) {
        this.videoMarqueeAnalysis = vieoAnalysis;
    }


}
