package com.telbetec.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Shared static result. For null or empty input the method returns whatever the previous call
     * left here, or null if none did.
     */
    private static String[][] phoneList = null;

    public static String[][] getSharPhoneList(String session_str) throws JSONException {
        if (session_str != null && !session_str.equals("")) {
            JSONObject SQJ = new JSONObject(session_str);
            JSONObject Result_str = SQJ.getJSONObject("Result");
            JSONArray data_arr = Result_str.getJSONArray("data");
            int listNum = data_arr.length();
            // Column 0 holds id and column 1 holds name. getString throws JSONException when
            // either key is missing.
            phoneList = new String[listNum][2];
            for (int i = 0; i < listNum; i++) {
                phoneList[i][0] = data_arr.getJSONObject(i).getString("id");
                phoneList[i][1] = data_arr.getJSONObject(i).getString("name");
            }
        } else {
            Log.e("error", "json 字符串为空！");
        }
        return phoneList;
    }
}
