package com.privobex.fawjf.ids.helper;

/** Called when a helper's step lets the caller go on. */
public interface OnHelperCallback {
    void onNext();
}
