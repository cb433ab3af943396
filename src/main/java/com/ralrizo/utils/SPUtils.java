/*
 * A singleton that reads values from the SharedPreferences file named after the package of the
 * current 5+ app's activity, looked up anew on every call.
 */
package com.ralrizo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.dcloud.feature.internal.sdk.SDK;

/**
 * 应用的 SharedPreferences 读取工具（单例），读当前 5+ 应用的配置文件。
 */
public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /** 读取 key 的值；没有时返回 defaultValue，类型与 defaultValue 相同。 */
    public Object get(String key, Object defaultValue) {
        Context context = SDK.obtainCurrentApp().getActivity();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is not a Boolean is read as a string, so a default of 5 comes back as
        // "5" when the key is missing.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
