package com.telbetec.utils;

import android.content.Context;

/**
 * Reads a String from the "data" preferences; a missing key gives "".
 */
public class ShareUtils {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, "");
    }
}
