/*
 * Offline message record with sender, receiver, receive and message types, and a nested Body whose
 * fields, including mTi and rT, are all kept as strings.
 */
package com.im.bean;

public class RecentlyOfflineMsg {
    public String id;
    public String senderId;
    public String recvId;
    public int rcvType;
    public int msgType;
    public Body body;

    public class Body {
        public String _id;

        public String mId;
        public String mTy;
        public String content;
        public String rId;
        public String rT;
        public String sId;
        public String sN;
        public String sIc;
        public String mTi;
    }


}
