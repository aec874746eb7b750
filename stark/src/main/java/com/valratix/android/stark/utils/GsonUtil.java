package com.valratix.android.stark.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson：字段 gson 与 getGson() 是同一个实例
 */
public class GsonUtil {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
