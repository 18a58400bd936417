/*
 * Reads a whole file bundled in the app's assets as a string. It logs the name first and returns
 * an empty string instead of throwing when the file cannot be opened or read.
 */
package com.telbetec.city;

import android.content.Context;

import java.io.InputStream;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;

public class AssetsUtils {

    /**
     * 从文件中读取文本字符
     *
     * @param file 文件在assets文件夹中的相对路径
     * @return 文件中的文本
     */
    public static String readText(Context context, String file) {
        LogUtils.debug("read assets file as text: " + file);
        try {
            InputStream inputStream = context.getAssets().open(file);
            // Any exception from opening or converting the stream lands in the catch below.
            return ConvertUtils.toString(inputStream);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return "";
    }
}
