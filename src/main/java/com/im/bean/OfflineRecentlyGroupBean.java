/*
 * Summary of one group's offline messages that can be passed in Intents or Bundles. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: gId, messageCount,
 * content, then time. A new field must be added at the same position in both methods, or every
 * later field is read from the wrong bytes.
 */
package com.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个群的离线消息：条数、最后一条的内容和时间
 */
public class OfflineRecentlyGroupBean implements Parcelable {
	public String gId;
	public int messageCount;
	public String content;
	public long time;

	public OfflineRecentlyGroupBean() {
	}

	protected OfflineRecentlyGroupBean(Parcel in) {
		gId = in.readString();
		messageCount = in.readInt();
		content = in.readString();
		time = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gId);
		dest.writeInt(messageCount);
		dest.writeString(content);
		dest.writeLong(time);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Android finds this public static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Creator<OfflineRecentlyGroupBean> CREATOR = new Creator<OfflineRecentlyGroupBean>() {
		@Override
		public OfflineRecentlyGroupBean createFromParcel(Parcel in) {
			return new OfflineRecentlyGroupBean(in);
		}

		@Override
		public OfflineRecentlyGroupBean[] newArray(int size) {
			return new OfflineRecentlyGroupBean[size];
		}
	};
}
