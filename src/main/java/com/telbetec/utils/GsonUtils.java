package com.telbetec.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Parses server replies with Gson. Malformed JSON gives null.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * type is a TypeToken type such as new TypeToken<ArrayList<X>>(){}.getType().
     */
    public static <T> T parseJSONArray(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
