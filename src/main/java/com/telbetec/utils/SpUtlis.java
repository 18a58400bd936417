/*
 * Every accessor opens the same private "data" file through sp() and writes with apply(), which
 * updates memory at once and saves to disk in the background, so a read right after a set already
 * sees the new value. A missing key gives a fixed default: null for user_id and integral, true for
 * frist, 0 for the picker indexes. ShareUtils.getString reads this same file but gives "" where
 * hasLogin gives null. put writes any String key, so it can overwrite the keys the named setters
 * use.
 */
package com.telbetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the "data" preferences, the file the login also writes username, password and
 * cuid to.
 */
public class SpUtlis {

    private static final String FILE = "data";

    /**
     * Each call asks the Context again for the same file; settings are never cached in this class.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Shop user_id of the logged-in user, null when logged out. */
    public static String hasLogin(Context context) {
        return sp(context).getString("user_id", null);
    }

    /** null logs out. */
    public static void setLogin(Context context, String userId) {
        // Putting null removes the key, so hasLogin gives null again after a logout.
        sp(context).edit().putString("user_id", userId).apply();
    }

    public static boolean isFrist(Context context) {
        // Reads true until setFrist(false) has stored a value, so a fresh install counts as the
        // first run.
        return sp(context).getBoolean("frist", true);
    }

    public static void setFrist(Context context, boolean frist) {
        sp(context).edit().putBoolean("frist", frist).apply();
    }

    public static void setLink(Context context, boolean link) {
        sp(context).edit().putBoolean("link", link).apply();
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** Money value of the points used in the current order, null when none. */
    public static String hasIntegral(Context context) {
        return sp(context).getString("integral", null);
    }

    public static void setIntegral(Context context, String integral) {
        // As with setLogin, null removes the key and hasIntegral then gives null.
        sp(context).edit().putString("integral", integral).apply();
    }

    // Remembered picker indexes, 0 until one is chosen.

    public static int hasfcx(Context context) {
        // A picker that was never set and one set to its first entry both read 0.
        return sp(context).getInt("fcx", 0);
    }

    public static void setfcx(Context context, int index) {
        sp(context).edit().putInt("fcx", index).apply();
    }

    public static int hasLianxu(Context context) {
        return sp(context).getInt("lianxu", 0);
    }

    public static void setLianxu(Context context, int index) {
        sp(context).edit().putInt("lianxu", index).apply();
    }

    public static int hassalt(Context context) {
        return sp(context).getInt("salt", 0);
    }

    public static void setsalt(Context context, int index) {
        sp(context).edit().putInt("salt", index).apply();
    }

    public static int hasCleanPercent(Context context) {
        return sp(context).getInt("cleanPercent", 0);
    }

    public static void setCleanPercent(Context context, int index) {
        sp(context).edit().putInt("cleanPercent", index).apply();
    }

    public static int hasSingleWaterTimeMax(Context context) {
        return sp(context).getInt("singleWaterTimeMax", 0);
    }

    public static void setSingleWaterTimeMax(Context context, int index) {
        sp(context).edit().putInt("singleWaterTimeMax", index).apply();
    }

    public static int hasSingleWaterMax(Context context) {
        return sp(context).getInt("singleWaterMax", 0);
    }

    public static void setSingleWaterMax(Context context, int index) {
        sp(context).edit().putInt("singleWaterMax", index).apply();
    }

    public static int hasCleanTime(Context context) {
        return sp(context).getInt("cleanTime", 0);
    }

    public static void setCleanTime(Context context, int index) {
        sp(context).edit().putInt("cleanTime", index).apply();
    }

    public static int hasCleanInterval(Context context) {
        return sp(context).getInt("cleanInterval", 0);
    }

    public static void setCleanInterval(Context context, int index) {
        sp(context).edit().putInt("cleanInterval", index).apply();
    }
}
