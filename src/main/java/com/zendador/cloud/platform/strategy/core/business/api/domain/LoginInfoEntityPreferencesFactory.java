/*
 * Each read or write looks up the private "login_info" preferences file again through the client's
 * app context. Writes go through apply, which updates the in-memory copy at once and saves to disk
 * in the background.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

/** The signed-in user's name and platform token, kept in the app's preferences; needs the client started. */
public class LoginInfoEntityPreferencesFactory {

    private static final LoginInfoEntityPreferencesFactory INSTANCE = new LoginInfoEntityPreferencesFactory();
    private static final String USER_NAME = "user_name";
    private static final String TOKEN = "token";

    public static LoginInfoEntityPreferencesFactory get() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BoxClientConfig.getInstance().getAppContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        // Returns null until a name has been saved.
        return preferences().getString(USER_NAME, null);
    }

    public void setUserName(String userName) {
        preferences().edit().putString(USER_NAME, userName).apply();
    }

    public void setToken(String token) {
        preferences().edit().putString(TOKEN, token).apply();
    }
}
