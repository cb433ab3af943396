package com.zendador.cloud.platform.strategy.core.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

/**
 * The saved settings: one value per enum type and one object per class, kept in the app's
 * shared preferences under the type's name.
 */
public class PreferenceSettings {

    private static final PreferenceSettings INSTANCE = new PreferenceSettings();
    private static final Gson GSON = new Gson();

    public static PreferenceSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BoxClientConfig.getInstance().getAppContext()
                .getSharedPreferences("platform_settings", Context.MODE_PRIVATE);
    }

    public void saveEnumInfo(Enum<?> value) {
        preferences().edit().putString(value.getDeclaringClass().getName(), value.name()).apply();
    }

    /** The saved value of the enum type, or null when none was saved. */
    public <E extends Enum<E>> E obtainEnumInfo(Class<E> type) {
        String name = preferences().getString(type.getName(), null);
        return name == null ? null : Enum.valueOf(type, name);
    }

    public void saveTargetInfo(Object target) {
        preferences().edit().putString(target.getClass().getName(), GSON.toJson(target)).apply();
    }

    /** The saved object of the class; an empty one when none was saved. */
    public <T> T obtainTargetInfo(Class<T> type) {
        return GSON.fromJson(preferences().getString(type.getName(), "{}"), type);
    }
}
