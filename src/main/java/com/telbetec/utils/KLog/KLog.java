package com.telbetec.utils.KLog;

import android.util.Log;

/**
 * Error log that can be switched off as a whole.
 */
public class KLog {

    private static boolean isShowLog = true;

    public static void init(boolean showLog) {
        isShowLog = showLog;
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, msg);
        }
    }
}
