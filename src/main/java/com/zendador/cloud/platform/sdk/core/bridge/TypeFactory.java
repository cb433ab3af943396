/*
 * Gives Gson reflection types to parse into: a parameterized List of a class, or the class itself.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** Types to parse responses into. */
public class TypeFactory {

    /** List&lt;clazz&gt;. */
    public static Type $List(Class<?> clazz) {
        // E.g. String.class gives List<String>.
        return TypeToken.getParameterized(List.class, clazz).getType();
    }

    public static Type $Type(Class<?> clazz) {
        return clazz;
    }
}
