/*
 * Reads Android system properties through reflection on android.os.SystemProperties and its
 * get(String) method, both looked up once when this class initializes. If either lookup fails, the
 * fields stay null and every read returns an empty string or the caller's default instead of
 * throwing.
 */
package com.privobex.fawjf.ids.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

@SuppressWarnings({"unchecked", "rawTypes"})
public class SystemProperties {

    private static final Class classType = getClass("android.os.SystemProperties");
    private static final Method getStringProperty = getMethod(classType);

    // Tries Class.forName first and then the system class loader, and returns null when neither
    // finds the class.
    private static Class<?> getClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz == null) {
                throw new ClassNotFoundException();
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            try {
                Class<?> clazz = ClassLoader.getSystemClassLoader().loadClass(className);
                return clazz;
            } catch (ClassNotFoundException e1) {
                return null;
            }
        }
    }

    private static Method getMethod(Class<?> clazz) {
        try {
            return clazz == null ? null : clazz.getMethod("get", String.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String get(final String key) {
        try {
            if (getStringProperty == null) {
                return "";
            }
            Object object = getStringProperty.invoke(null, key);
            return object == null ? "" : trimToEmpty(object.toString());
        } catch (Exception e) {
            return "";
        }
    }

    // Unlike the one-argument get, this turns a null, empty or whitespace-only value into
    // defaultValue, and a non-String result fails the cast and also gives the default. For
    // example, " 1.2 " returns "1.2" and "   " returns defaultValue.
    public static String get(final String key, final String defaultValue) {
        try {
            if (getStringProperty == null) {
                return defaultValue;
            }
            Object object = getStringProperty.invoke(null, key);
            return defaultString(trimToNull((String) object), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String trimToNull(final String str) {
        final String ts = trim(str);
        return TextUtils.isEmpty(ts) ? null : ts;
    }

    private static String trim(final String str) {
        return str == null ? null : str.trim();
    }

    private static String defaultString(final String str, final String defaultStr) {
        return str == null ? defaultStr : str;
    }

    private static String trimToEmpty(final String str) {
        return str == null ? "" : str.trim();
    }
}
