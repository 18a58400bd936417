/*
 * Reads this app's own PackageInfo from the PackageManager and exposes its version name and code.
 * When the lookup fails they fall back to an empty string and 0.
 */
package com.telbetec.utils.Upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * Looks up the context's own package with no flags. NameNotFoundException is logged and turned
     * into null, which both getters check.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前版本名 (versionName)
     */
    public static String getCurrVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 当前版本号 (versionCode), compared with the server's version_code
     */
    public static int getCurrVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
