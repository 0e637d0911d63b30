/*
 * Holds an exam record as a flat data object: a top-level status string, success flag and id, plus
 * a nested ResultBean carrying the paper's name, price, timing, per-question-type counts and
 * scores, and a CreateTimeBean that wraps one long. No method computes anything: every getter
 * returns its field unchanged and every setter overwrites it, so values change only through the
 * setters or reflective field access. Unset numbers default to zero, booleans to false and
 * references to null, so a consumer cannot tell a missing value from a real zero.
 */
package com.veldelin.entity;

public class ExamDetails {


    private String status;
    private boolean success;
    private int id;
    /**
     * Null until setResult is called; toString then prints the literal text null in its place.
     */
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Concatenates success, id and result; status is not part of the output. The result appears
     * through ResultBean's inherited Object.toString, so it shows the class name and hash code
     * rather than its fields.
     */
    @Override
    public String toString() {
        return "ExamDetails{" +
                "success=" + success +
                ", id=" + id +
                ", result=" + result +
                '}';
    }

    /**
     * Static nested class, so it can be created without an ExamDetails instance. Scores are
     * doubles while counts are ints, so per-type scores may be fractional.
     */
    public static class ResultBean {

        private int id;
        /**
         * Typed as Object, so it can hold any value the filler supplies; callers must check the
         * runtime type and cast before use, and null is the default.
         */
        private Object agencyPaperId;
        private String name;
        private double price;
        /**
         * Boolean named isSold, so its accessors come out as isIsSold and setIsSold.
         */
        private boolean isSold;
        private double totalScore;
        /**
         * Stored independently of the per-type counts such as choiceCount and blankCount; no code
         * here derives it from them or checks it against them.
         */
        private int questionCount;
        /**
         * examTime and examLength are independent ints; neither setter updates the other.
         */
        private int examTime;
        private int questionanswerCount;
        private int type;
        /**
         * No method combines the per-type scores with the matching counts or with totalScore.
         */
        private double choiceScore;
        private double blankScore;
        private double clozeScore;
        private double complexScore;
        private double multichoiceScore;
        private int truefalseCount;
        private int multichoiceCount;
        private int clozeCount;
        private double truefalseScore;
        private double questionanswerScore;
        private String description;
        /**
         * Null by default, so getCreateTime().getTime() throws NullPointerException until
         * setCreateTime has been called.
         */
        private CreateTimeBean createTime;
        private int blankCount;
        private int choiceCount;
        private boolean randomSort;
        private int examLength;
        /**
         * Also untyped Object, like topicQuestions' neighbours category, tagList and isAgency; the
         * same check-and-cast rule applies.
         */
        private Object topicQuestions;
        private Object category;
        private boolean enabled;
        private Object tagList;
        private Object isAgency;
        private String orgName;
        private int complexCount;
        private boolean autoSubmit;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getChoiceScore() {
            return choiceScore;
        }

        public void setChoiceScore(double choiceScore) {
            this.choiceScore = choiceScore;
        }

        public double getMultichoiceScore() {
            return multichoiceScore;
        }

        public void setMultichoiceScore(double multichoiceScore) {
            this.multichoiceScore = multichoiceScore;
        }

        public double getTruefalseScore() {
            return truefalseScore;
        }

        public void setTruefalseScore(double truefalseScore) {
            this.truefalseScore = truefalseScore;
        }

        public double getBlankScore() {
            return blankScore;
        }

        public void setBlankScore(double blankScore) {
            this.blankScore = blankScore;
        }

        public double getQuestionanswerScore() {
            return questionanswerScore;
        }

        public void setQuestionanswerScore(double questionanswerScore) {
            this.questionanswerScore = questionanswerScore;
        }

        public double getClozeScore() {
            return clozeScore;
        }

        public void setClozeScore(double clozeScore) {
            this.clozeScore = clozeScore;
        }

        public double getComplexScore() {
            return complexScore;
        }

        public void setComplexScore(double complexScore) {
            this.complexScore = complexScore;
        }

        public CreateTimeBean getCreateTime() {
            return createTime;
        }

        public void setCreateTime(CreateTimeBean createTime) {
            this.createTime = createTime;
        }

        public double getTotalScore() {
            return totalScore;
        }

        /**
         * Takes an int although the field is a double; Java widens the argument, so
         * setTotalScore(100) makes getTotalScore return 100.0.
         */
        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public int getExamLength() {
            return examLength;
        }

        public void setExamLength(int examLength) {
            this.examLength = examLength;
        }

        public Object getAgencyPaperId() {
            return agencyPaperId;
        }

        public void setAgencyPaperId(Object agencyPaperId) {
            this.agencyPaperId = agencyPaperId;
        }

        /**
         * Bean-style name derived from the field isSold, giving the doubled prefix.
         */
        public boolean isIsSold() {
            return isSold;
        }

        public void setIsSold(boolean isSold) {
            this.isSold = isSold;
        }

        public int getExamTime() {
            return examTime;
        }

        public void setExamTime(int examTime) {
            this.examTime = examTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        public int getQuestionanswerCount() {
            return questionanswerCount;
        }

        public void setQuestionanswerCount(int questionanswerCount) {
            this.questionanswerCount = questionanswerCount;
        }

        public int getBlankCount() {
            return blankCount;
        }

        public void setBlankCount(int blankCount) {
            this.blankCount = blankCount;
        }

        /**
         * ResultBean's own id, separate from ExamDetails.id; nothing here links the two.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isAutoSubmit() {
            return autoSubmit;
        }

        public void setAutoSubmit(boolean autoSubmit) {
            this.autoSubmit = autoSubmit;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getTopicQuestions() {
            return topicQuestions;
        }

        public void setTopicQuestions(Object topicQuestions) {
            this.topicQuestions = topicQuestions;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }


        public Object getIsAgency() {
            return isAgency;
        }

        public void setIsAgency(Object isAgency) {
            this.isAgency = isAgency;
        }



        public boolean isRandomSort() {
            return randomSort;
        }

        public void setRandomSort(boolean randomSort) {
            this.randomSort = randomSort;
        }


        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public Object getCategory() {
            return category;
        }

        public void setCategory(Object category) {
            this.category = category;
        }



        public int getChoiceCount() {
            return choiceCount;
        }

        public void setChoiceCount(int choiceCount) {
            this.choiceCount = choiceCount;
        }

        public double getPrice() {
            return price;
        }

        /**
         * Same int-in, double-out pattern as setTotalScore: setPrice(30) makes getPrice return
         * 30.0.
         */
        public void setPrice(int price) {
            this.price = price;
        }


        public int getComplexCount() {
            return complexCount;
        }

        public void setComplexCount(int complexCount) {
            this.complexCount = complexCount;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }



        public Object getTagList() {
            return tagList;
        }

        public void setTagList(Object tagList) {
            this.tagList = tagList;
        }

        public int getTruefalseCount() {
            return truefalseCount;
        }

        public void setTruefalseCount(int truefalseCount) {
            this.truefalseCount = truefalseCount;
        }

        public int getMultichoiceCount() {
            return multichoiceCount;
        }

        public void setMultichoiceCount(int multichoiceCount) {
            this.multichoiceCount = multichoiceCount;
        }

        public int getClozeCount() {
            return clozeCount;
        }

        public void setClozeCount(int clozeCount) {
            this.clozeCount = clozeCount;
        }

        /**
         * Wraps a single long; static, so it is built independently of ResultBean. The value is
         * stored exactly as given, with no unit or time-zone conversion.
         */
        public static class CreateTimeBean {

            /**
             * Stays 0 when never set.
             */
            private long time;

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
