/*
 * Login response fields: success flag, messages, user names, mobile and id, plus sS, iI and iP.
 * toString joins them into one comma-separated line.
 */
package com.im.bean;

public class LoginResult {
    public int sS;
    public boolean iI;
    public boolean iP;
    public String message;
    public boolean success;
    public String alertMessage;
    public String username;
    public String screenName;
    public String mobile;
    public int id;

    @Override
    public String toString() {
        // mobile is left out of this string, and null strings print as "null".
        return "" +
                "message =" + message +
                ",sS =" + sS +
                ",iI =" + iI +
                ",iP =" + iP +
                ",success =" + success +
                ",alertMessage =" + alertMessage +
                ",username =" + username +
                ",screenName =" + screenName +
                ",id =" + id;
    }
}
