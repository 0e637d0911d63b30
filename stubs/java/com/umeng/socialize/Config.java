// Stand-in for the Umeng social SDK's settings (com.umeng.socialize.Config): the dialogs shown while sharing.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
    public static Dialog wxdialog;
}
