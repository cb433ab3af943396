package com.zendador.cloud.platform.sdk.core.bridge.assist;

/** Checks for empty values. */
public class Check {

    /** true for a null or empty array. */
    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }
}
