/*
 * Describes one downloaded courseware file: owner account and organization, courseware id and
 * title, total and downloaded byte counts, an int status, the course it belongs to, the local file
 * path, a time value, an authorization number, type, encryption flag, an error code and viewing
 * counters. It is a plain Serializable bean with no logic; every value is stored exactly as
 * passed. It shares the accountid, orgid and courseId fields with DownloadTask.
 */
package com.veldelin.entity;

import java.io.Serializable;

/**
 * 课程的下载信息
 *
 */
public class DownloadItem implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int accountid;//用户id
	private long orgid;//机构id
	private int coursewareId;//课件id
	private String coursewareTitle;//课件名称
	/**
	 * Both sizes are longs in bytes, so files over 2 GB do not overflow; nothing here checks that
	 * doneSize stays within coursewareTotal.
	 */
	private long coursewareTotal;//课件大小(用字节表示)
	private long doneSize;//已经下载的大小
	private int downloadStatu;//下载状态
	private int courseId;//课程id
	private String filePath;//文件路径
	private long downloadTime;//下载时间
	private int authorizeNumber;//卡密编号
	private int coursewareType;//课件类型
	private boolean isEncrypt;//是否加密
	private int errorCode;//错误码
	private int haveSeenNumber;//已看次数
	private long seeTime;//观看时长
	/**
	 * 无参的构造函数
	 */
	public DownloadItem() {}
	
	/**
	 * Parameter order follows the field list except that errorCode is not a parameter; it stays 0
	 * until setErrorCode is called.
	 */
	public DownloadItem(int accountid, long orgid, int coursewareId,
			String coursewareTitle, long coursewareTotal, long doneSize,
			int downloadStatu, int courseId, String filePath,
			long downloadTime, int authorizeNumber, int coursewareType,boolean isEncrypt
			,int haveSeenNumber,long seeTime) {
		super();
		this.accountid = accountid;
		this.orgid = orgid;
		this.coursewareId = coursewareId;
		this.coursewareTitle = coursewareTitle;
		this.coursewareTotal = coursewareTotal;
		this.doneSize = doneSize;
		this.downloadStatu = downloadStatu;
		this.courseId = courseId;
		this.filePath = filePath;
		this.downloadTime = downloadTime;
		this.authorizeNumber = authorizeNumber;
		this.coursewareType = coursewareType;
		this.isEncrypt = isEncrypt;
		this.haveSeenNumber=haveSeenNumber;
		this.seeTime=seeTime;
	}

	public int getAccountid() {
		return accountid;
	}
	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}
	public long getOrgid() {
		return orgid;
	}
	/**
	 * Takes an int although the field is a long, so an organization id beyond int range can only
	 * be set through the full constructor.
	 */
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public int getCoursewareId() {
		return coursewareId;
	}
	public void setCoursewareId(int coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getCoursewareTitle() {
		return coursewareTitle;
	}
	public void setCoursewareTitle(String coursewareTitle) {
		this.coursewareTitle = coursewareTitle;
	}
	public long getCoursewareTotal() {
		return coursewareTotal;
	}
	public void setCoursewareTotal(long coursewareTotal) {
		this.coursewareTotal = coursewareTotal;
	}
	public long getDoneSize() {
		return doneSize;
	}
	public void setDoneSize(long doneSize) {
		this.doneSize = doneSize;
	}
	public int getDownloadStatu() {
		return downloadStatu;
	}
	public void setDownloadStatu(int downloadStatu) {
		this.downloadStatu = downloadStatu;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
	public int getAuthorizeNumber() {
		return authorizeNumber;
	}
	public void setAuthorizeNumber(int authorizeNumber) {
		this.authorizeNumber = authorizeNumber;
	}
	public int getCoursewareType() {
		return coursewareType;
	}
	public void setCoursewareType(int coursewareType) {
		this.coursewareType = coursewareType;
	}
	/**
	 * Accessors drop the is prefix from the field name: isEncrypt and setEncrypt.
	 */
	public boolean isEncrypt() {
		return isEncrypt;
	}
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	

	public int getHaveSeenNumber() {
		return haveSeenNumber;
	}

	public void setHaveSeenNumber(int haveSeenNumber) {
		this.haveSeenNumber = haveSeenNumber;
	}

	public long getSeeTime() {
		return seeTime;
	}

	public void setSeeTime(long seeTime) {
		this.seeTime = seeTime;
	}

}
