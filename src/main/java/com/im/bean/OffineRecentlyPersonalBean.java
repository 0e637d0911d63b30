/*
 * Response for recent personal conversations, nested four levels deep. The top object holds a
 * success flag and a DtoEntity, whose list holds DTOListEntity rows. Each row has user details, a
 * message count and a MsgEntity, which in turn wraps a TimeEntity. Every level implements
 * Parcelable on its own, writing its fields and reading them back in the same order. Nested
 * objects go through writeParcelable and readParcelable and the list through writeList and
 * readList, so parcelling the top object carries the whole tree. The nested classes are static, so
 * each can be built and unparcelled without an enclosing instance.
 */
package com.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OffineRecentlyPersonalBean implements Parcelable {

    public DtoEntity dto;
    public boolean success;

    public static class DtoEntity implements Parcelable {
        /**
         * The Parcel constructor creates a new list before filling it, so this field is never null
         * after unparcelling.
         */
        public ArrayList<DTOListEntity> list;

        /**
         * Prints each row through ArrayList's toString, which calls DTOListEntity.toString, which
         * in turn prints the message and its time.
         */
        @Override
        public String toString() {
            return "DtoEntity{" +
                    "list=" + list +
                    '}';
        }

        public static class DTOListEntity implements Parcelable {
            public String username;
            public String description;
            /**
             * Parcelled as a single byte, 1 for true and 0 for false.
             */
            public boolean overMonth;
            public String rcvId;
            /**
             * This field is a String, while MsgEntity.senderId is an int; the two are parcelled
             * with writeString and writeInt respectively.
             */
            public String senderId;
            public String photoUrl;
            public int messageCount;
            public MsgEntity message;

            public static class MsgEntity implements Parcelable {
                public String id;
                public String body;
                public String rcvId;
                public int rcvType;
                public int msgType;
                public int senderId;
                /**
                 * Parcelled as a nested Parcelable, so reading it back needs TimeEntity's class
                 * loader.
                 */
                public TimeEntity time;

                @Override
                public String toString() {
                    return "MsgEntity{" +
                            "id='" + id + '\'' +
                            ", body='" + body + '\'' +
                            ", rcvId='" + rcvId + '\'' +
                            ", rcvType=" + rcvType +
                            ", msgType=" + msgType +
                            ", senderId=" + senderId +
                            ", time=" + time +
                            '}';
                }

                public static class TimeEntity implements Parcelable {
                    /**
                     * Plain long; writeLong and readLong keep all 64 bits.
                     */
                    public long time;

                    @Override
                    public String toString() {
                        return "TimeEntity{" +
                                "time=" + time +
                                '}';
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeLong(this.time);
                    }

                    public TimeEntity() {
                    }

                    protected TimeEntity(Parcel in) {
                        this.time = in.readLong();
                    }

                    /**
                     * The platform looks this field up by name when a TimeEntity is read from a
                     * Parcel.
                     */
                    public static final Parcelable.Creator<TimeEntity> CREATOR = new Parcelable.Creator<TimeEntity>() {
                        @Override
                        public TimeEntity createFromParcel(Parcel source) {
                            return new TimeEntity(source);
                        }

                        @Override
                        public TimeEntity[] newArray(int size) {
                            return new TimeEntity[size];
                        }
                    };
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.id);
                    dest.writeString(this.body);
                    dest.writeString(this.rcvId);
                    dest.writeInt(this.rcvType);
                    dest.writeInt(this.msgType);
                    dest.writeInt(this.senderId);
                    // writeParcelable records the class name before the fields, which is why the
                    // reader passes TimeEntity's class loader. A null time is written as null and
                    // read back as null.
                    dest.writeParcelable(this.time, flags);
                }

                public MsgEntity() {
                }

                protected MsgEntity(Parcel in) {
                    this.id = in.readString();
                    this.body = in.readString();
                    this.rcvId = in.readString();
                    this.rcvType = in.readInt();
                    this.msgType = in.readInt();
                    this.senderId = in.readInt();
                    // Must stay last, matching the write order above.
                    this.time = in.readParcelable(TimeEntity.class.getClassLoader());
                }

                public static final Parcelable.Creator<MsgEntity> CREATOR = new Parcelable.Creator<MsgEntity>() {
                    @Override
                    public MsgEntity createFromParcel(Parcel source) {
                        return new MsgEntity(source);
                    }

                    @Override
                    public MsgEntity[] newArray(int size) {
                        return new MsgEntity[size];
                    }
                };
            }

            @Override
            public String toString() {
                return "DTOListEntity{" +
                        "username='" + username + '\'' +
                        ", description='" + description + '\'' +
                        ", overMonth=" + overMonth +
                        ", rcvId='" + rcvId + '\'' +
                        ", senderId='" + senderId + '\'' +
                        ", photoUrl='" + photoUrl + '\'' +
                        ", messageCount=" + messageCount +
                        ", message=" + message +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.username);
                dest.writeString(this.description);
                // Written as a byte; the reader treats any nonzero byte as true.
                dest.writeByte(overMonth ? (byte) 1 : (byte) 0);
                dest.writeString(this.rcvId);
                dest.writeString(this.senderId);
                dest.writeString(this.photoUrl);
                dest.writeInt(this.messageCount);
                // The message goes last, and its own writeToParcel runs inside this call with the
                // same flags.
                dest.writeParcelable(this.message, flags);
            }

            public DTOListEntity() {
            }

            protected DTOListEntity(Parcel in) {
                this.username = in.readString();
                this.description = in.readString();
                // Reverses the byte encoding: 0 is false and anything else is true.
                this.overMonth = in.readByte() != 0;
                this.rcvId = in.readString();
                this.senderId = in.readString();
                this.photoUrl = in.readString();
                this.messageCount = in.readInt();
                // Returns null when the writer stored a null message.
                this.message = in.readParcelable(MsgEntity.class.getClassLoader());
            }

            public static final Parcelable.Creator<DTOListEntity> CREATOR = new Parcelable.Creator<DTOListEntity>() {
                @Override
                public DTOListEntity createFromParcel(Parcel source) {
                    return new DTOListEntity(source);
                }

                @Override
                public DTOListEntity[] newArray(int size) {
                    return new DTOListEntity[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList tags each element's type, so Parcelable rows are written together with
            // their class names.
            dest.writeList(this.list);
        }

        public DtoEntity() {
        }

        protected DtoEntity(Parcel in) {
            // A fresh list is the target because readList appends into the list it is given.
            this.list = new ArrayList<DTOListEntity>();
            // DTOListEntity's class loader lets the Parcel find each row's CREATOR.
            in.readList(this.list, DTOListEntity.class.getClassLoader());
        }

        public static final Parcelable.Creator<DtoEntity> CREATOR = new Parcelable.Creator<DtoEntity>() {
            @Override
            public DtoEntity createFromParcel(Parcel source) {
                return new DtoEntity(source);
            }

            @Override
            public DtoEntity[] newArray(int size) {
                return new DtoEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dto comes first, then the success byte; the Parcel constructor reads them in the same
        // order.
        dest.writeParcelable(this.dto, flags);
        dest.writeByte(success ? (byte) 1 : (byte) 0);
    }

    public OffineRecentlyPersonalBean() {
    }

    protected OffineRecentlyPersonalBean(Parcel in) {
        this.dto = in.readParcelable(DtoEntity.class.getClassLoader());
        this.success = in.readByte() != 0;
    }

    /**
     * Entry point the platform uses to rebuild the whole tree from a Parcel.
     */
    public static final Parcelable.Creator<OffineRecentlyPersonalBean> CREATOR = new Parcelable.Creator<OffineRecentlyPersonalBean>() {
        @Override
        public OffineRecentlyPersonalBean createFromParcel(Parcel source) {
            return new OffineRecentlyPersonalBean(source);
        }

        @Override
        public OffineRecentlyPersonalBean[] newArray(int size) {
            return new OffineRecentlyPersonalBean[size];
        }
    };
}
