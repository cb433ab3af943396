/*
 * Tests text for null or zero length; blank text counts as non-empty.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

/** Text tests. */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
