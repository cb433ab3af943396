/*
 * Holds one progress report in public mutable fields, with equality by value over all five fields.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import android.text.TextUtils;

/** A progress report of a running test: its status, position of total and the texts shown with it. */
public class UpdateProgressInfoEntity {

    public int statusCode;
    public int total;
    public int position;
    public String positiveText;
    public String negativeText;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateProgressInfoEntity)) return false;
        UpdateProgressInfoEntity other = (UpdateProgressInfoEntity) o;
        // The three ints compare by value and the texts through TextUtils.equals, where two nulls
        // count as equal.
        return statusCode == other.statusCode && total == other.total && position == other.position
                && TextUtils.equals(positiveText, other.positiveText) && TextUtils.equals(negativeText, other.negativeText);
    }

    @Override
    public int hashCode() {
        // negativeText is not part of the hash, but objects that are equal still hash alike.
        // Example: statusCode 1, total 2, position 3 and a null positiveText give ((31+2)*31+3)*31
        // = 31806.
        return ((statusCode * 31 + total) * 31 + position) * 31 + (positiveText == null ? 0 : positiveText.hashCode());
    }
}
