/*
 * Wraps one shared Gson for writing objects and for reading objects, lists and string maps.
 */
package com.ralneza.guradparent.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Gson helpers. The readers give null for empty or malformed text instead of throwing.
 */
public class JsonUtil {

    /**
     * A Gson instance can be shared across threads, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse failure, e.g. "abc" read as an object, is printed and turned into null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // getParameterized builds List<clazz>, so elements come back as clazz objects rather
            // than generic maps.
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> fromJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A nested object or array as a value fails the parse and gives null.
            return GSON.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each element is serialized as toJson would write it.
     */
    public static JsonArray listToJsonArray(List<?> list) {
        // The list must not be null: Gson turns null into JsonNull, and getAsJsonArray throws on
        // that.
        return GSON.toJsonTree(list).getAsJsonArray();
    }
}
