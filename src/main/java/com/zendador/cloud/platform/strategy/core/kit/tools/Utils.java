package com.zendador.cloud.platform.strategy.core.kit.tools;

public class Utils {

    /** Null, empty or only blanks. */
    public static boolean isTextEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
