/*
 * Parses JSON into the given class through one shared Gson instance.
 */
package com.braderio.t9ikandian.tv.common;

import com.google.gson.Gson;

public class JsonParser {
    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
