/*
 * Static null-or-empty tests for strings, arrays and collections, with null counting as empty in
 * each, plus a plain null test.
 */
package com.zendador.cloud.platform.sdk.core.bridge.assist;

import java.util.Collection;

/** Null-or-empty tests. */
public class Check {

    public static boolean isEmpty(String value) {
        // " " is not empty here.
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
