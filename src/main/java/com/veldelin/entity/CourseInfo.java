/*
 * Holds one course record as a plain bean, covering both online-course fields and face-to-face
 * class fields, and lets Android pass it between components as a Parcelable. Setters store values
 * unchanged. A few getters substitute defaults: courseType, description, teachers and tags never
 * come back null. writeToParcel and the protected Parcel constructor must handle the same fields
 * in the same order with matching types, and CREATOR rebuilds instances through that constructor.
 * faceClassInfo and teachers are not written to the parcel, so a rebuilt copy has them null.
 */
package com.veldelin.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息
 *
 */
public class CourseInfo implements Parcelable{
	private boolean hasExpired; //判断课程是否过期
	/** 课程ID */
	private String id;

	/** 课程标题 */
	private String courseTitle;
	/** 课程图片路径 */
	private String coursePhoto;
	/** 大图图片路径 */
	private String largeCoursePhoto;
	/**
	 * Number of courseware items; it is parcelled as an int right after largeCoursePhoto.
	 */
	private int courseContentCount;
	/**下面是面授课所需要的字段*/
	private String organizationLogo;
	private String organizationName;
	private String operationState;
	private boolean isLive;
	private String message;
	/**
	 * Boxed so that "no class time" can be null; it is parcelled with writeValue/readValue, which
	 * keeps that null across a round trip.
	 */
	private Long classTimeId;
	private String studentMaxNum;
	private String studyNumber;
	private String courseTime;
	private String reademe;//轮播的 备注
	
	private int liveType;//1/普通直播，3/专家问答，4/在线小班，5/公开课
	private boolean canShare;// 是否可以分享
	private boolean canWatchCourse;// 海外课程
	private boolean showStudentCnt;//是否直播教师不显示学生数量
	private boolean isPassword;  //是否需要输入口令
	
	/** 获取该课程主讲人姓名 */
	private String owner;

	/**
	 * Primitive long, so an unset organization reads as 0 rather than null.
	 */
	private long organizationId;

	/**
	 * 获取该课程主讲人图片路径
	 */
	private String photoUrl;

	/**
	 * 获取创建时间
	 */
	private long createTime;

	/**
	 * 获取课程的类型
	 */
	private String courseType;

	/**
	 * 课程在线状态：online/offline
	 */
	private String onlineStatus;

	/**
	 * 获取总的课件时长（单位秒）
	 */
	private String totalLength;

	/**
	 * 获取总的学习次数
	 */
	private String studyTimes;

	/**
	 * 获取评论次数
	 */
	private String commentCnt;

	/**
	 * 获取学生是否可以试听此课程
	 */
	private boolean canRead;

	/**
	 * 是否被用户收藏
	 */
	private boolean collected;

	/** 二级域名 */
	private String domain;
	
	/**
	 * Both prices are primitive doubles and default to 0.0 when the source gives none; price and
	 * currentPrice are stored separately and nothing here relates them.
	 */
	private double price;
	private double currentPrice;
	
	/**
	 * 获取云课程的id
	 */
	private String snapshotId;

	/**
	 * 是否外部链接
	 */
	private boolean isExternalLink;
	
	/**
	 * 是否是免费课程
	 */
	private boolean isFree;

	/** threewin 课程type */
	private String threewinType;

	/**
	 * 课程是否能被API下载,true/false
	 */
	private boolean download;
	/**
	 * 课程内容标题
	 */
	private String contentTitle;
	/**
	 * 课程简介
	 */
	private String description;

	/** 第一主题、第二主题、第三主题 */
	private String FTopicTitle;
	private String TTopicTitle;
	private String STopicTitle;

	/**
	 * May be null; getTags hides that, but the field itself stays null until set.
	 */
	private List<String> tags;
	/** 系列下的子课程列表 */
	private List<ChildrenCourse> childrenCourseLists;

	/** 课程章节目录 - 属于该课程的课件列表 */
	private ArrayList<CourseContent> courseContentLists;

	//面授课字段
	private FaceClassInfo faceClassInfo;
	/** 讲师的名单 */
	private List<Teacher> teachers;
	//是否淘宝客端字段
	private String goodsSource;
	private long themeId;//专题ID
	
	/**
	 * Primitive long, parcelled right after themeId; unset means 0.
	 */
	private long auditionLength;
	private boolean success;
	private boolean isEnable;
	public boolean isHasExpired() {
		return hasExpired;
	}

	public void setHasExpired(boolean hasExpired) {
		this.hasExpired = hasExpired;
	}

	/**
	 * No-arg constructor so an instance can be filled through setters alone; every field starts at
	 * its Java default.
	 */
	public CourseInfo() {
		super();
	}

	public String getLargeCoursePhoto() {
		return largeCoursePhoto;
	}

	public void setLargeCoursePhoto(String largeCoursePhoto) {
		this.largeCoursePhoto = largeCoursePhoto;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	/**
	 * Boolean getter named with get rather than is, so callers and any reflection-based mapping
	 * must use getDownload.
	 */
	public boolean getDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getCoursePhoto() {
		return coursePhoto;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCourseType() {
		// TextUtils.isEmpty treats null and "" alike, so both come back as "", and callers can
		// compare or concatenate without a null check.
		return TextUtils.isEmpty(courseType) ? "" : courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}

	public String getStudyTimes() {
		return studyTimes;
	}

	public void setStudyTimes(String studyTimes) {
		this.studyTimes = studyTimes;
	}

	public String getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}

	public boolean getCanRead() {
		return canRead;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Takes a boxed Double but stores a primitive, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public boolean isExternalLink() {
		return isExternalLink;
	}

	public void setExternalLink(boolean isExternalLink) {
		this.isExternalLink = isExternalLink;
	}
	
	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getThreewinType() {
		return threewinType;
	}

	public void setThreewinType(String threewinType) {
		this.threewinType = threewinType;
	}
	
	public List<Teacher> getTeachers() {
		// When the field is null a new empty list comes back on each call, so adding to it changes
		// nothing here; a non-null list is returned itself, so edits to it change this object.
		return teachers == null ? new ArrayList<>() : teachers;
	}

	public void setTeachers(List<Teacher> teachers) {
		this.teachers = teachers;
	}

	public String getDescription() {
		// Falls back to "暂无简介" for null, "" and the literal text "null"; for example "Intro" is
		// returned as is. The isEmpty check runs first, so equals is never called on null.
		return !TextUtils.isEmpty(this.description) && !this.description.equals("null") ? description : "暂无简介";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFTopicTitle() {
		return FTopicTitle;
	}

	public void setFTopicTitle(String fTopicTitle) {
		FTopicTitle = fTopicTitle;
	}

	public String getSTopicTitle() {
		return STopicTitle;
	}

	public void setSTopicTitle(String sTopicTitle) {
		STopicTitle = sTopicTitle;
	}

	public String getTTopicTitle() {
		return TTopicTitle;
	}

	public void setTTopicTitle(String tTopicTitle) {
		TTopicTitle = tTopicTitle;
	}

	public List<String> getTags() {
		// Same rule as getTeachers: a fresh empty list is returned when the field is null, and
		// edits to that list are not kept.
		return tags == null ? new ArrayList<>() : tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<ChildrenCourse> getChildrenCourseLists() {
		// Unlike tags there is no default here, so this can be null on an instance filled by
		// setters; after a Parcel round trip it is at least an empty list.
		return childrenCourseLists;
	}

	public void setChildrenCourseLists(List<ChildrenCourse> childrenCourseLists) {
		this.childrenCourseLists = childrenCourseLists;
	}

	public ArrayList<CourseContent> getCourseContentLists() {
		// Can be null unless set or rebuilt from a Parcel; the concrete ArrayList type matches the
		// setter and the parcel read.
		return courseContentLists;
	}

	public void setCourseContentLists(ArrayList<CourseContent> courseContentLists) {
		this.courseContentLists = courseContentLists;
	}

	public boolean getCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	
	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationLogo() {
		return organizationLogo;
	}

	public void setOrganizationLogo(String organizationLogo) {
		this.organizationLogo = organizationLogo;
	}

	public int getCourseContentCount() {
		return courseContentCount;
	}

	public void setCourseContentCount(int courseContentCount) {
		this.courseContentCount = courseContentCount;
	}

	@Override
	public String toString() {
		// Reads raw fields, so description prints as stored, null included, not as the
		// placeholder. Face-to-face, live, share, expiry, goodsSource, themeId and currentPrice
		// fields are left out.
		return "CourseInfo [id=" + id + ", courseTitle=" + courseTitle + ", coursePhoto=" + coursePhoto
				+ ", largeCoursePhoto=" + largeCoursePhoto + ", owner=" + owner + ", organizationId=" + organizationId
				+ ", photoUrl=" + photoUrl + ", createTime=" + createTime + ", courseType=" + courseType
				+ ", totalLength=" + totalLength + ", studyTimes=" + studyTimes + ", commentCnt=" + commentCnt
				+ ", canRead=" + canRead + ", collected=" + collected + ", price=" + price + ", snapshotId="
				+ snapshotId + ", isExternalLink=" + isExternalLink + ", isFree=" + isFree + ", threewinType="
				+ threewinType + ", download=" + download + ", contentTitle=" + contentTitle + ", description="
				+ description + ", FTopicTitle=" + FTopicTitle + ", TTopicTitle=" + TTopicTitle + ", STopicTitle="
				+ STopicTitle + ", Tags=" + tags + ", childrenCourseLists=" + childrenCourseLists
				+ ", courseContentLists=" + courseContentLists + "]";
	}
	public FaceClassInfo getFaceClassInfo() {
		return faceClassInfo;
	}

	public void setFaceClassInfo(FaceClassInfo faceClassInfo) {
		this.faceClassInfo = faceClassInfo;
	}
	
	public String getOperationState() {
		return operationState;
	}

	public void setOperationState(String operationState) {
		this.operationState = operationState;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public Long getClassTimeId() {
		return classTimeId;
	}

	public void setClassTimeId(Long classTimeId) {
		this.classTimeId = classTimeId;
	}
	
	public String getStudentMaxNum() {
		return studentMaxNum;
	}

	public void setStudentMaxNum(String studentMaxNum) {
		this.studentMaxNum = studentMaxNum;
	}
	public String getStudyNumber() {
		return studyNumber;
	}

	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}
	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}
	public String getReademe() {
		return reademe;
	}

	public void setReademe(String reademe) {
		this.reademe = reademe;
	}
	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}
	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}
	
	public boolean isCanWatchCourse() {
		return canWatchCourse;
	}

	public void setCanWatchCourse(boolean canWatchCourse) {
		this.canWatchCourse = canWatchCourse;
	}
	
	/**
	 * The field is isLive but the setter is setLive, following the boolean is-prefix pattern also
	 * used by setPassword and setEnable.
	 */
	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean live) {
		isLive = live;
	}
	public boolean isShowStudentCnt() {
		return showStudentCnt;
	}

	public void setShowStudentCnt(boolean showStudentCnt) {
		this.showStudentCnt = showStudentCnt;
	}
	
	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	
	public boolean isPassword() {
		return isPassword;
	}

	public void setPassword(boolean password) {
		isPassword = password;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}

	public String getGoodsSource() {
		return goodsSource;
	}

	public void setGoodsSource(String goodsSource) {
		this.goodsSource = goodsSource;
	}

	 public long getAuditionLength() {
		 return auditionLength;
	    }
	 
	  public void setAuditionLength(long auditionLength) {
	        this.auditionLength = auditionLength;
	   }

	@Override
	public int describeContents() {
		// Returns 0 because no field written to the parcel is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format. Each write must match the read at the same position
		// in CourseInfo(Parcel), or every later field is read at the wrong offset. Booleans go out
		// as one byte, 1 or 0.
		dest.writeString(this.goodsSource);
		dest.writeLong(this.themeId);
		dest.writeLong(this.auditionLength);
		dest.writeByte(this.success ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isEnable ? (byte) 1 : (byte) 0);
		dest.writeString(this.id);
		dest.writeString(this.courseTitle);
		dest.writeString(this.coursePhoto);
		dest.writeString(this.largeCoursePhoto);
		dest.writeInt(this.courseContentCount);
		dest.writeString(this.organizationLogo);
		dest.writeString(this.organizationName);
		dest.writeString(this.operationState);
		dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
		dest.writeString(this.message);
		// writeValue tags the value with its type, which is what lets a null Long be written and
		// read back as null.
		dest.writeValue(this.classTimeId);
		dest.writeString(this.studentMaxNum);
		dest.writeString(this.studyNumber);
		dest.writeString(this.courseTime);
		dest.writeString(this.reademe);
		dest.writeInt(this.liveType);
		dest.writeByte(this.canShare ? (byte) 1 : (byte) 0);
		dest.writeByte(this.canWatchCourse ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showStudentCnt ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasExpired ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isPassword ? (byte) 1 : (byte) 0);
		dest.writeString(this.owner);
		dest.writeLong(this.organizationId);
		dest.writeString(this.photoUrl);
		dest.writeLong(this.createTime);
		dest.writeString(this.courseType);
		dest.writeString(this.onlineStatus);
		dest.writeString(this.totalLength);
		dest.writeString(this.studyTimes);
		dest.writeString(this.commentCnt);
		dest.writeByte(this.canRead ? (byte) 1 : (byte) 0);
		dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
		dest.writeString(this.domain);
		dest.writeDouble(this.price);
		dest.writeDouble(this.currentPrice);
		dest.writeString(this.snapshotId);
		dest.writeByte(this.isExternalLink ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
		dest.writeString(this.threewinType);
		dest.writeByte(this.download ? (byte) 1 : (byte) 0);
		dest.writeString(this.contentTitle);
		dest.writeString(this.description);
		dest.writeString(this.FTopicTitle);
		dest.writeString(this.TTopicTitle);
		dest.writeString(this.STopicTitle);
		// writeStringList accepts null, and createStringArrayList then returns null for it.
		dest.writeStringList(this.tags);
		// writeList writes each element through writeValue, so the element classes must be types
		// Parcel can write.
		dest.writeList(this.childrenCourseLists);
		dest.writeList(this.courseContentLists);
	}

	/**
	 * Mirrors writeToParcel step for step; adding a field means adding it at the same position in
	 * both methods.
	 */
	protected CourseInfo(Parcel in) {
		this.goodsSource = in.readString();
		this.themeId = in.readLong();
		this.auditionLength = in.readLong();
		// Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
		this.success = in.readByte() != 0;
		this.isEnable = in.readByte() != 0;
		this.id = in.readString();
		this.courseTitle = in.readString();
		this.coursePhoto = in.readString();
		this.largeCoursePhoto = in.readString();
		this.courseContentCount = in.readInt();
		this.organizationLogo = in.readString();
		this.organizationName = in.readString();
		this.operationState = in.readString();
		this.isLive = in.readByte() != 0;
		this.message = in.readString();
		// readValue returns Object, so the cast to Long is needed; a written null comes back as
		// null.
		this.classTimeId = (Long) in.readValue(Long.class.getClassLoader());
		this.studentMaxNum = in.readString();
		this.studyNumber = in.readString();
		this.courseTime = in.readString();
		this.reademe = in.readString();
		this.liveType = in.readInt();
		this.canShare = in.readByte() != 0;
		this.canWatchCourse = in.readByte() != 0;
		this.showStudentCnt = in.readByte() != 0;
		this.hasExpired = in.readByte() != 0;
		this.isPassword = in.readByte() != 0;
		this.owner = in.readString();
		this.organizationId = in.readLong();
		this.photoUrl = in.readString();
		this.createTime = in.readLong();
		this.courseType = in.readString();
		this.onlineStatus = in.readString();
		this.totalLength = in.readString();
		this.studyTimes = in.readString();
		this.commentCnt = in.readString();
		this.canRead = in.readByte() != 0;
		this.collected = in.readByte() != 0;
		this.domain = in.readString();
		this.price = in.readDouble();
		this.currentPrice = in.readDouble();
		this.snapshotId = in.readString();
		this.isExternalLink = in.readByte() != 0;
		this.isFree = in.readByte() != 0;
		this.threewinType = in.readString();
		this.download = in.readByte() != 0;
		this.contentTitle = in.readString();
		this.description = in.readString();
		this.FTopicTitle = in.readString();
		this.TTopicTitle = in.readString();
		this.STopicTitle = in.readString();
		this.tags = in.createStringArrayList();
		// The lists are created before readList fills them, so after this constructor both are
		// non-null, at worst empty, even if null was written. The class loaders let readList
		// resolve the element classes.
		this.childrenCourseLists = new ArrayList<ChildrenCourse>();
		in.readList(this.childrenCourseLists, ChildrenCourse.class.getClassLoader());
		this.courseContentLists = new ArrayList<CourseContent>();
		in.readList(this.courseContentLists, CourseContent.class.getClassLoader());
	}

	/**
	 * Android looks up a public static field with exactly this name to rebuild instances.
	 * createFromParcel delegates to the protected constructor, and newArray supplies typed arrays
	 * of the requested size.
	 */
	public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
		@Override
		public CourseInfo createFromParcel(Parcel source) {
			return new CourseInfo(source);
		}

		@Override
		public CourseInfo[] newArray(int size) {
			return new CourseInfo[size];
		}
	};
}
