package com.engine.utils;

import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON text ⇄ beans with Gson. Fields marked @Ignore are skipped both ways. Reads return null for
 * empty or malformed text instead of throwing.
 */
public class JSONUtils {
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static <T> T fromJson(Class<T> type, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A JSON array read as an array type (e.g. WallDetail[].class), given back as a list.
     */
    public static <T> List<T> fromJsonArray(Class<T[]> type, String json) {
        T[] items = fromJson(type, json);
        return items == null ? null : new ArrayList<>(Arrays.asList(items));
    }

    /**
     * JSON text read as the given (generic) type; null for empty or malformed text.
     */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Object fromJsonType(String json, TypeToken<?> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }
}
