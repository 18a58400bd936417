// Stand-in for cn.qqtheme.framework.util.LogUtils (AndroidPicker): writes to the Android log.
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidPicker";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
