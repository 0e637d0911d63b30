/*
 * Serializable holder for one exercise paper's metadata: ids, paper name, per-type question counts
 * and scores, plus the attempt count, score, time used and last submit time. Every field is a
 * String with a plain getter and setter, so any numeric value has to be parsed by whoever reads
 * it, and toString prints all fields in declaration order.
 */
package com.veldelin.exercise;

import java.io.Serializable;

public class ExercisesName implements Serializable{

	/**
	 * Fixed serial version. Changing the field set without updating it can make previously
	 * serialized instances fail to deserialize or come back with missing values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are set and read only through the accessors below. None is validated or given a
	 * default, so any field never set stays null.
	 */
	private String id;
	private String videoid;
	private String snapshot_id;
	private String orgid;
	private String itemid;
	private String paperid;
	private String papername;
	/**
	 * Counts and scores are kept as text, and nothing in this class checks that they hold numbers.
	 */
	private String singlecount;//单选题
	private String singlescore;
	private String optionalitycount;//多选题
	private String optionalityscore;
	private String judgecount;//判断题
	private String judgescore;
	private String readcount;
	/**
	 * Attempt count, score, time used and last submit time are plain strings, with no unit or
	 * format enforced here.
	 */
	private String count;//作答次数
	private String score;//分数
	private String usetime;//作答用时
	private String lastsubmittime;//最后交卷时间
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getSnapshot_id() {
		return snapshot_id;
	}
	public void setSnapshot_id(String snapshot_id) {
		this.snapshot_id = snapshot_id;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getPaperid() {
		return paperid;
	}
	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}
	public String getPapername() {
		return papername;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public String getSinglecount() {
		return singlecount;
	}
	public void setSinglecount(String singlecount) {
		this.singlecount = singlecount;
	}
	public String getSinglescore() {
		return singlescore;
	}
	public void setSinglescore(String singlescore) {
		this.singlescore = singlescore;
	}
	public String getOptionalitycount() {
		return optionalitycount;
	}
	public void setOptionalitycount(String optionalitycount) {
		this.optionalitycount = optionalitycount;
	}
	public String getOptionalityscore() {
		return optionalityscore;
	}
	public void setOptionalityscore(String optionalityscore) {
		this.optionalityscore = optionalityscore;
	}
	public String getJudgecount() {
		return judgecount;
	}
	public void setJudgecount(String judgecount) {
		this.judgecount = judgecount;
	}
	public String getJudgescore() {
		return judgescore;
	}
	public void setJudgescore(String judgescore) {
		this.judgescore = judgescore;
	}
	public String getReadcount() {
		return readcount;
	}
	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getLastsubmittime() {
		return lastsubmittime;
	}
	public void setLastsubmittime(String lastsubmittime) {
		this.lastsubmittime = lastsubmittime;
	}
	@Override
	public String toString() {
		return "ExercisesName [id=" + id + ", videoid=" + videoid
				+ ", snapshot_id=" + snapshot_id + ", orgid=" + orgid
				+ ", itemid=" + itemid + ", paperid=" + paperid
				+ ", papername=" + papername + ", singlecount=" + singlecount
				+ ", singlescore=" + singlescore + ", optionalitycount="
				+ optionalitycount + ", optionalityscore=" + optionalityscore
				+ ", judgecount=" + judgecount + ", judgescore=" + judgescore
				+ ", readcount=" + readcount + ", count=" + count + ", score="
				+ score + ", usetime=" + usetime + ", lastsubmittime="
				+ lastsubmittime + "]";
	}

}
