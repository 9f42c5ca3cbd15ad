package com.elbenia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON to beans with Gson, which also fills the beans' non-static inner classes.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    /** The bean, or null when the text is null or not such JSON. */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        try {
            return gson.fromJson(gsonString, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON object as a map that keeps the keys in their order in the text. */
    public static Map<String, Object> changeGsonToMaps(String gsonString) {
        return gson.fromJson(gsonString, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
