/*
 * Carries one question bank's progress and schedule data, and can pass between Android components
 * as a Parcelable. A Parcel stores values by position with no names, so writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order and with matching read and
 * write types. CREATOR is how the framework rebuilds an instance, and it hands off to that
 * constructor. Plain getters and setters cover everything else.
 */
package com.veldelin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfoEntity implements Parcelable {
   private String classId;
   private String finishRate;
   private String classEndDate;
   private int doneQuestionCount;
   private int totalQuestionCount;
   private String bankName;
   private String openTime;
   private String endTime;
   private String orgName;
   private int errorQuestionCount;
   private int bankId;
   /**
    * Both booleans travel in the parcel as single bytes, 1 for true and 0 for false.
    */
   private boolean overdue;
   private boolean notStart;
   private int distributeId;
   private String classStartDate;
   private int totalFinishCount;//有多少人完成
   private int totalErrorCount;//有多少人错题

    /**
     * Lists every field, including both counts, for logging; string fields are quoted, and a null
     * one appears as null.
     */
    @Override
    public String toString() {
        return "BankInfoEntity{" +
                "classId='" + classId + '\'' +
                ", finishRate='" + finishRate + '\'' +
                ", classEndDate='" + classEndDate + '\'' +
                ", doneQuestionCount=" + doneQuestionCount +
                ", totalQuestionCount=" + totalQuestionCount +
                ", bankName='" + bankName + '\'' +
                ", openTime='" + openTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", orgName='" + orgName + '\'' +
                ", errorQuestionCount=" + errorQuestionCount +
                ", bankId=" + bankId +
                ", overdue=" + overdue +
                ", notStart=" + notStart +
                ", distributeId=" + distributeId +
                ", classStartDate='" + classStartDate + '\'' +
                ", totalFinishCount=" + totalFinishCount +
                ", totalErrorCount=" + totalErrorCount +
                '}';
    }

    /**
     * totalFinishCount and totalErrorCount are written and read last, after classStartDate, in
     * both parcel methods.
     */
    public int getTotalFinishCount() {
        return totalFinishCount;
    }

    public void setTotalFinishCount(int totalFinishCount) {
        this.totalFinishCount = totalFinishCount;
    }

    public int getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(int totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getClassEndDate() {
        return classEndDate;
    }

    public void setClassEndDate(String classEndDate) {
        this.classEndDate = classEndDate;
    }

    public int getDoneQuestionCount() {
        return doneQuestionCount;
    }

    public void setDoneQuestionCount(int doneQuestionCount) {
        this.doneQuestionCount = doneQuestionCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getErrorQuestionCount() {
        return errorQuestionCount;
    }

    public void setErrorQuestionCount(int errorQuestionCount) {
        this.errorQuestionCount = errorQuestionCount;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public boolean isNotStart() {
        return notStart;
    }

    public void setNotStart(boolean notStart) {
        this.notStart = notStart;
    }

    public int getDistributeId() {
        return distributeId;
    }

    public void setDistributeId(int distributeId) {
        this.distributeId = distributeId;
    }

    public String getClassStartDate() {
        return classStartDate;
    }

    public void setClassStartDate(String classStartDate) {
        this.classStartDate = classStartDate;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the case the content flags
     * describe.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order. Any reorder, addition or removal here needs the same
     * change in the Parcel constructor, or later values land in the wrong fields. For example,
     * writing a new int before bankId without reading it back would load the new value into bankId
     * and shift every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeString(this.finishRate);
        dest.writeString(this.classEndDate);
        dest.writeInt(this.doneQuestionCount);
        dest.writeInt(this.totalQuestionCount);
        dest.writeString(this.bankName);
        dest.writeString(this.openTime);
        dest.writeString(this.endTime);
        dest.writeString(this.orgName);
        dest.writeInt(this.errorQuestionCount);
        dest.writeInt(this.bankId);
        // Booleans go through writeByte, so each flag takes one byte and must be read back with
        // readByte.
        dest.writeByte(this.overdue ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notStart ? (byte) 1 : (byte) 0);
        dest.writeInt(this.distributeId);
        dest.writeString(this.classStartDate);
        dest.writeInt(this.totalFinishCount);
        dest.writeInt(this.totalErrorCount);
    }

    /**
     * The public no-arg constructor lets code build an instance and fill it through setters
     * instead of from a Parcel.
     */
    public BankInfoEntity() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; the constructor is protected and
     * is reached through CREATOR.
     */
    protected BankInfoEntity(Parcel in) {
        this.classId = in.readString();
        this.finishRate = in.readString();
        this.classEndDate = in.readString();
        this.doneQuestionCount = in.readInt();
        this.totalQuestionCount = in.readInt();
        this.bankName = in.readString();
        this.openTime = in.readString();
        this.endTime = in.readString();
        this.orgName = in.readString();
        this.errorQuestionCount = in.readInt();
        this.bankId = in.readInt();
        // Any non-zero byte reads as true, so only 0 gives false.
        this.overdue = in.readByte() != 0;
        this.notStart = in.readByte() != 0;
        this.distributeId = in.readInt();
        this.classStartDate = in.readString();
        this.totalFinishCount = in.readInt();
        this.totalErrorCount = in.readInt();
    }

    /**
     * Android needs a public static CREATOR field to rebuild instances from a Parcel.
     * createFromParcel hands off to the protected constructor, and newArray returns an array of
     * the given size with every slot null.
     */
    public static final Creator<BankInfoEntity> CREATOR = new Creator<BankInfoEntity>() {
        @Override
        public BankInfoEntity createFromParcel(Parcel source) {
            return new BankInfoEntity(source);
        }

        @Override
        public BankInfoEntity[] newArray(int size) {
            return new BankInfoEntity[size];
        }
    };
}
