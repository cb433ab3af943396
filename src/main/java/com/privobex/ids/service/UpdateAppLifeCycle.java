package com.privobex.ids.service;

import android.app.Application;

/**
 * The SDK's app-update service: registered once with the application after a successful start.
 * No update server is configured for this app, so there is no update to look for.
 */
public class UpdateAppLifeCycle {

    private static final UpdateAppLifeCycle INSTANCE = new UpdateAppLifeCycle();

    private Application application;

    public static UpdateAppLifeCycle get() {
        return INSTANCE;
    }

    public synchronized void regist(Application application) {
        this.application = application;
    }
}
