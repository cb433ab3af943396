package com.privobex.fawjf.sdk.helper;

import android.app.Application;

/** The entry to the parameter-test CSV files, started with the SDK; the files are written by the parameter curve chart. */
public class CsvFileButton {

    private static final CsvFileButton INSTANCE = new CsvFileButton();

    private Application application;

    public static CsvFileButton get() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
