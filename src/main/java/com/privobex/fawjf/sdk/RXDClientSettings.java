/*
 * getAppId reads private shared preferences first and consults the manifest meta-data only when
 * nothing is stored; setAppId writes to those preferences.
 */
package com.privobex.fawjf.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app id the SDK is registered with: the one set last, else the manifest's meta-data
 * RXD_APP_ID.
 */
public class RXDClientSettings {

    private static final String PREFERENCES = "rxd_client_settings";
    private static final String APP_ID = "app_id";

    public static String getAppId(Context context) {
        String appId = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(APP_ID, null);
        // A null preference means setAppId has never stored a value.
        if (appId == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getString returns null when RXD_APP_ID is absent or its value was parsed
                // as a non-string, such as a number.
                appId = info.metaData == null ? null : info.metaData.getString("RXD_APP_ID");
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return appId;
    }

    public static void setAppId(Context context, String appId) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later getAppId in the same process sees the new id.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(APP_ID, appId).apply();
    }
}
