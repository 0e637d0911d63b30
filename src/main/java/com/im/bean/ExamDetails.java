/*
 * Wraps one exam paper's details: a success flag, id and status around a ResultBean that holds the
 * paper's per-type scores and counts, timing, flags and metadata. Every member is a plain getter
 * or setter with no checks or derived values, so nothing ties the per-type scores to totalScore or
 * the counts to questionCount. CreateTimeBean nests inside ResultBean to hold a single long time
 * value.
 */
package com.im.bean;

public class ExamDetails {

	private boolean success;
	private int id;
	/**
	 * May be null until set, and getResult returns it without a check.
	 */
	private ResultBean result;
	private String status;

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
	 * Omits status; result prints through ResultBean's inherited Object.toString as the class name
	 * plus hash code, or as null when unset.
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
	 * Static nested, so it can be built without an ExamDetails instance. Fields come in
	 * per-question-type pairs of a double score and an int count for choice, multichoice,
	 * truefalse, blank, questionanswer, cloze and complex, and no method here relates them to
	 * totalScore or questionCount.
	 */
	public static class ResultBean {

		private String description;
		private double choiceScore;
		private double multichoiceScore;
		private double truefalseScore;
		private double blankScore;
		private double questionanswerScore;
		private double clozeScore;
		private double complexScore;
		/**
		 * createTime is a nested object with a time field rather than a bare number.
		 */
		private CreateTimeBean createTime;
		private double totalScore;
		/**
		 * examLength and examTime are separate ints with no check between them.
		 */
		private int examLength;
		/**
		 * Typed as Object, so it accepts any value and callers must cast what they read; the same
		 * holds for topicQuestions, isAgency, category and tagList.
		 */
		private Object agencyPaperId;
		/**
		 * isSold is exposed through isIsSold and setIsSold.
		 */
		private boolean isSold;
		private int examTime;
		private int type;
		private int questionanswerCount;
		private int blankCount;
		private int id;
		private boolean autoSubmit;
		private String name;
		private Object topicQuestions;
		private boolean enabled;
		private Object isAgency;
		private boolean randomSort;
		private String orgName;
		private Object category;
		private int choiceCount;
		private double price;
		private int complexCount;
		private int questionCount;
		private Object tagList;
		private int truefalseCount;
		private int multichoiceCount;
		private int clozeCount;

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
		 * Takes an int although the field and getter are double, so a fractional total such as
		 * 92.5 cannot be passed here; passing 92 stores 92.0.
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
		 * Same int-in, double-out shape as setTotalScore: a price of 30 reads back as 30.0.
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
		 * Wraps a single long time value so createTime can be read as its own object; getTime
		 * returns 0 until set.
		 */
		public static class CreateTimeBean {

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
