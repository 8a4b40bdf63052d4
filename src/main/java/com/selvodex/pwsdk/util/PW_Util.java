/*
 * Thin wrappers over Log.d, with PW_SDK as the default tag.
 */
package com.selvodex.pwsdk.util;

import android.util.Log;

public class PW_Util {

    public static void printMsg(String msg) {
        printMsg("PW_SDK", msg);
    }

    public static void printMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
