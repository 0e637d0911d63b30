/*
 * Chat message model shared by one-to-one and group messages, with integer codes for the message
 * types and fields for sender, receiver, content and course, test, notice or homework details.
 * Values arrive through setters. writeToParcel and the Parcel constructor move all 22 fields
 * through an Android Parcel, and CREATOR is how the platform rebuilds a message. Both must walk
 * the fields in exactly the same order and with the same kinds of reads and writes, since a Parcel
 * holds no field names.
 */
package com.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBean implements Parcelable {

    /**
     * 发给1v1的消息
     */
    public static final int MESSAGE_1V1_TEXT = 112;//文本
    /**
     * With MESSAGE_1V1_TEXT at 112, the one-to-one codes run 112 to 120, each 11 above its group
     * counterpart; for example, audio is 113 = 102 + 11.
     */
    public static final int MESSAGE_1V1_AUDIO = 113;//音频
    public static final int MESSAGE_1V1_VIDEO = 114;//视频
    public static final int MESSAGE_1V1_PIC = 115;//图片
    public static final int MESSAGE_1V1_COURSE = 116;//课程{课程名称,课程发布者头像,课程图标,课程内容,课程id,课程snapshotInfoId}
    public static final int MESSAGE_1V1_TEST = 117;//试卷{试卷名称,试卷发布者头像,试卷图标,试卷内容,试卷id,试卷id}
    public static final int MESSAGE_1V1_NOTICE = 118;//通知{学校名称,学校头像,学校图标,通知内容,通知id,通知id}
    public static final int MESSAGE_1V1_HOMEWORK = 119;//作业{作业名称,老师头像,作业图标,作业内容,作业id,作业id}
    public static final int MESSAGE_1V1_REMIND = 120;//提醒{open market app}

    /**
     * 发给群的消息
     */
    public static final int MESSAGE_TYPE_TEXT = 101;//文本
    /**
     * Group codes run 101 to 109 in the same order as the one-to-one codes; MESSAGE_TYPE_DRAFT at
     * 200 lies outside both ranges.
     */
    public static final int MESSAGE_TYPE_AUDIO = 102;//音频
    public static final int MESSAGE_TYPE_VIDEO = 103;//视频
    public static final int MESSAGE_TYPE_PIC = 104;//图片
    public static final int MESSAGE_TYPE_COURSE = 105;//课程{课程名称,课程发布者头像,课程图标,课程内容,课程id,课程snapshotInfoId}
    public static final int MESSAGE_TYPE_TEST = 106;//试卷{试卷名称,试卷发布者头像,试卷图标,试卷内容,试卷id,试卷id}
    public static final int MESSAGE_TYPE_NOTICE = 107;//通知{学校名称,学校头像,学校图标,通知内容,通知id,通知id}
    public static final int MESSAGE_TYPE_HOMEWORK = 108;//作业{作业名称,老师头像,作业图标,作业内容,作业id,作业id}
    public static final int MESSAGE_TYPE_REMIND = 109;//提醒{open market app}

    /**
     * 草稿类型
     */
    public static final int MESSAGE_TYPE_DRAFT = 200;//草稿消息

    private int _id;//自增ID
    private int sId;//发送者ID
    private String sIc;//发送者头像
    private String sN;//发送者昵称
    private int mId;//消息ID 消息来源的id，第二默认规则：如果是自己发送的消息，则为本地msgID
    /**
     * Holds one of the codes above, but setMsgType accepts any int.
     */
    private int mTy; //消息类型
    private String content;//消息内容
    private String tId;//试卷id
    private String cId;//课程id
    private String cIc;//课程封面
    private String nId;//通知id
    private String nT;//通知标题
    /**
     * Audio length is kept as a String, not a number.
     */
    private String aL;//语音时长
    private String rId;//接收者ID
    private int rT;//接收类型：1-老师老师单聊，2-学生家长单聊，100-群聊
    /**
     * Written and read with writeLong and readLong, so the full 64-bit value survives the Parcel.
     */
    private long mTi;//消息发送时间
    private int tH;//作业所需时间
    private int nTy;//1-课程，2-考试 ，3-通知
    private String gN;//群名称

    /**
     * The course type, price and count accessors read cTy, cP and cC, which are declared further
     * down; all three are strings.
     */
    public String getCourseType() {
        return cTy;
    }

    public void setCourseType(String courseType) {
        this.cTy = courseType;
    }

    public String getCoursePrice() {
        return cP;
    }

    public void setCoursePrice(String coursePrice) {
        this.cP = coursePrice;
    }

    public String getCourseCount() {
        return cC;
    }

    public void setCourseCount(String courseCount) {
        this.cC = courseCount;
    }

    private String cTy;//课程类型
    private String cP;//课程价格
    private String cC;//课程数量

    public String getGroupName() {
        return gN;
    }

    public void setGroupName(String groupName) {
        this.gN = groupName;
    }

    public int getNoticeType() {
        return nTy;
    }

    public void setNoticeType(int noticeType) {
        this.nTy = noticeType;
    }

    public int getTimeHomework() {
        return tH;
    }

    public void setTimeHomework(int timeHomework) {
        this.tH = timeHomework;
    }

    public String getRecvId() {
        return rId;
    }

    public void setRecvId(String recvId) {
        this.rId = recvId;
    }

    public int getRecvType() {
        return rT;
    }

    public void setRecvType(int recvType) {
        this.rT = recvType;
    }

    public int getMsgId() {
        return mId;
    }

    public void setMsgId(int msgId) {
        this.mId = msgId;
    }

    public String getAudioLength() {
        return aL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTestId() {
        return tId;
    }

    public void setTestId(String testId) {
        this.tId = testId;
    }

    public String getCourseId() {
        return cId;
    }

    public long getMsgTime() {
        return mTi;
    }

    public void setMsgTime(long msgTime) {
        this.mTi = msgTime;
    }

    public void setCourseId(String courseId) {
        this.cId = courseId;
    }

    public String getCourseIcon() {
        return cIc;
    }

    public void setCourseIcon(String courseIcon) {
        this.cIc = courseIcon;
    }

    public String getNoticeId() {
        return nId;
    }

    public void setNoticeId(String noticeId) {
        this.nId = noticeId;
    }

    public String getNoticeTitle() {
        return nT;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.nT = noticeTitle;
    }

    public void setAudioLength(String audioLength) {
        this.aL = audioLength;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_id() {
        return _id;
    }

    public int getSenderId() {
        return sId;
    }

    public void setSenderId(int senderId) {
        this.sId = senderId;
    }

    public String getSenderIcon() {
        return sIc;
    }

    public void setSenderIcon(String senderIcon) {
        this.sIc = senderIcon;
    }

    public String getSenderName() {
        return sN;
    }

    public void setSenderName(String senderName) {
        this.sN = senderName;
    }

    public int getMsgType() {
        return mTy;
    }

    public void setMsgType(int msgType) {
        this.mTy = msgType;
    }

    /**
     * Leaves out cTy, cP, cC, tH, nTy and gN, and prints the int mId inside quotes; null strings
     * show as null.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                "_id=" + _id +
                ", sId=" + sId +
                ", sIc='" + sIc + '\'' +
                ", sN='" + sN + '\'' +
                ", mId='" + mId + '\'' +
                ", mTy=" + mTy +
                ", content='" + content + '\'' +
                ", tId='" + tId + '\'' +
                ", cId='" + cId + '\'' +
                ", cIc='" + cIc + '\'' +
                ", nId='" + nId + '\'' +
                ", nT='" + nT + '\'' +
                ", aL='" + aL + '\'' +
                ", rId='" + rId + '\'' +
                ", rT=" + rT +
                ", mTi=" + mTi +
                '}';
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 7 ints, 14 strings and 1 long in the sequence below. Any field added here must be
     * read back at the same point in the Parcel constructor, or every later field is read from the
     * wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this.sId);
        dest.writeString(this.sIc);
        dest.writeString(this.sN);
        dest.writeInt(this.mId);
        dest.writeInt(this.mTy);
        dest.writeString(this.content);
        dest.writeString(this.tId);
        dest.writeString(this.cId);
        dest.writeString(this.cIc);
        // The course type, price and count strings sit between the course icon and the notice id,
        // and the reader mirrors this.
        dest.writeString(this.cTy);
        dest.writeString(this.cP);
        dest.writeString(this.cC);
        dest.writeString(this.nId);
        dest.writeString(this.nT);
        dest.writeString(this.aL);
        dest.writeString(this.rId);
        dest.writeInt(this.rT);
        // mTi is the only long; reading it with readInt would misalign tH, nTy and gN.
        dest.writeLong(this.mTi);
        dest.writeInt(this.tH);
        dest.writeInt(this.nTy);
        dest.writeString(this.gN);
    }

    /**
     * Needed because the Parcel constructor is the only other constructor; a fresh message has
     * null strings and zero numbers.
     */
    public MsgBean() {
    }

    /**
     * Mirrors writeToParcel field by field; it is protected, so other packages go through CREATOR.
     */
    protected MsgBean(Parcel in) {
        this._id = in.readInt();
        this.sId = in.readInt();
        this.sIc = in.readString();
        this.sN = in.readString();
        this.mId = in.readInt();
        this.mTy = in.readInt();
        this.content = in.readString();
        this.tId = in.readString();
        this.cId = in.readString();
        this.cIc = in.readString();
        this.cTy = in.readString();
        this.cP = in.readString();
        this.cC = in.readString();
        this.nId = in.readString();
        this.nT = in.readString();
        this.aL = in.readString();
        this.rId = in.readString();
        this.rT = in.readInt();
        this.mTi = in.readLong();
        this.tH = in.readInt();
        this.nTy = in.readInt();
        this.gN = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild MsgBean objects and arrays from
     * a Parcel.
     */
    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel source) {
            return new MsgBean(source);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };
}
