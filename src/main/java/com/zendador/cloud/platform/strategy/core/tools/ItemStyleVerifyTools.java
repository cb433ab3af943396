/*
 * Checks a typed value against its item's style. Text is accepted as it is, while integers and
 * decimals must parse and lie within the item's optional bounds. A failure throws VerifyException
 * with a localized message naming the item.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.R;

import java.math.BigDecimal;

/** Checks an INI value against its item's style and range before it is written. */
public class ItemStyleVerifyTools {

    /** Any text. */
    public static final int STYLE_TEXT = 0;
    /** A whole number within the item's range. */
    public static final int STYLE_INTEGER = 1;
    /** A decimal number within the item's range. */
    public static final int STYLE_DECIMAL = 2;

    /**
     * Returns normally when the value passes. The bounds are inclusive, and a null or empty bound
     * means no limit on that side.
     */
    public static void verifyItem(Context context, String name, int style, String value, String maxValue, String minValue) throws VerifyException {
        // Any style other than integer or decimal, text included, is not checked.
        if (style != STYLE_INTEGER && style != STYLE_DECIMAL) {
            return;
        }
        BigDecimal number;
        try {
            number = new BigDecimal(value.trim());
            if (style == STYLE_INTEGER) {
                // toBigIntegerExact throws when the fraction is nonzero: "12.0" passes as an
                // integer and "12.5" fails.
                number.toBigIntegerExact();
            }
        } catch (RuntimeException e) {
            // Catches both the parse error of a non-number and the exactness error above; a null
            // value fails the same way.
            throw new VerifyException(context.getString(style == STYLE_INTEGER ? R.string.ini_info_verify_integer : R.string.ini_info_verify_decimal, name));
        }
        // With the bounds "0" and "100", the value "100" passes and "100.5" fails. A bound that is
        // not a number throws NumberFormatException from this line.
        if ((minValue != null && !minValue.isEmpty() && number.compareTo(new BigDecimal(minValue)) < 0)
                || (maxValue != null && !maxValue.isEmpty() && number.compareTo(new BigDecimal(maxValue)) > 0)) {
            throw new VerifyException(context.getString(R.string.ini_info_verify_range, name, minValue, maxValue));
        }
    }

    public static class VerifyException extends Exception {
        private final String error;

        public VerifyException(String error) {
            super(error);
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }
}
