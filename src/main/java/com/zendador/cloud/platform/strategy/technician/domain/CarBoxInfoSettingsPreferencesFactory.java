/*
 * Keeps the software and hardware version strings of the box in the private "carbox_info_settings"
 * preferences file, behind one shared instance. Each call fetches the preferences through the app
 * context held by BoxClientConfig, so that context must be set before the first call.
 */
package com.zendador.cloud.platform.strategy.technician.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

/** The firmware versions of the box last connected, kept in the app's preferences. */
public class CarBoxInfoSettingsPreferencesFactory {

    private static final CarBoxInfoSettingsPreferencesFactory INSTANCE = new CarBoxInfoSettingsPreferencesFactory();
    private static final String SOFTWARE_VERSION = "software_version";
    private static final String HARDWARE_VERSION = "hardware_version";

    public static CarBoxInfoSettingsPreferencesFactory get() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BoxClientConfig.getInstance().getAppContext().getSharedPreferences("carbox_info_settings", Context.MODE_PRIVATE);
    }

    public String getSoftwareVersion() {
        // Null while no version has been saved.
        return preferences().getString(SOFTWARE_VERSION, null);
    }

    public void setSoftwareVersion(String softwareVersion) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after returns the new value. Passing null removes the key.
        preferences().edit().putString(SOFTWARE_VERSION, softwareVersion).apply();
    }

    public String getHardwareVersion() {
        return preferences().getString(HARDWARE_VERSION, null);
    }

    public void setHardwareVersion(String hardwareVersion) {
        preferences().edit().putString(HARDWARE_VERSION, hardwareVersion).apply();
    }
}
