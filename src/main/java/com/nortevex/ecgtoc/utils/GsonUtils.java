package com.nortevex.ecgtoc.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON of beans and lists with one shared Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * A JSON array as a list of cls, e.g. "[\"TER011\"]" with String.class.
     */
    public static <T> List<T> getObjectList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        return getObjectList(json, cls);
    }
}
