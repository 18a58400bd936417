/*
 * Turns a JSON text into rows of id and name pairs, read from the data array inside the Result
 * object.
 */
package com.telbetec.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Static and kept between calls, so null or empty input returns the previous call's array, or
     * null before any parse.
     */
    private static String[][] phoneList = null;

    public static String[][] getSharPhoneList(String json) throws JSONException {
        if (json != null && !json.equals("")) {
            JSONObject root = new JSONObject(json);
            JSONObject result = root.getJSONObject("Result");
            JSONArray data = result.getJSONArray("data");
            int listNum = data.length();
            phoneList = new String[listNum][2];
            for (int i = 0; i < listNum; i++) {
                phoneList[i][0] = data.getJSONObject(i).getString("id");
                phoneList[i][1] = data.getJSONObject(i).getString("name");
            }
        } else {
            Log.e("error", "json 字符串为空！");
        }
        return phoneList;
    }
}
