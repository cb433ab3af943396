/*
 * Resolves app-wide values (application context, client type, VIN) by trying a primary source and
 * falling back to a second one, resets stored login data, decides and caches whether the connected
 * box is a T-Box, and converts objects to and from JSON. All JSON methods share the single Gson
 * held by Inner, and the parsing methods turn failures into an empty list or null instead of
 * throwing.
 */
package com.privobex.fawjf.ids.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.privobex.fawjf.ids.helper.SdkDataHelper;

import java.util.ArrayList;

public final class CommonUtils {

    /**
     * When the caller passes null, this falls back to the context kept by BoxClientConfig. It
     * returns the application context rather than the given one, so a caller passing an Activity
     * gets a context that outlives it. It returns null only when both sources are null.
     */
    public static Context getAppContext(Context context) {
        if (context == null) {
            context = BoxClientConfig.getInstance().getAppContext();
        }
        return context == null ? null : context.getApplicationContext();
    }

    public static ClientType getClientType() {
        ClientType clientType = BoxClientConfig.getInstance().getClientType();
        if (clientType == null) {
            clientType = ClientSettingsAgency.INSTANCE.get_client_type();
        }
        return clientType;
    }

    public static String getVin() {
        String vin = VHGCacheManager.getInstance().getVin();
        if (TextUtils.isEmpty(vin)) {
            vin = SdkDataHelper.get().getVin();
        }
        return vin;
    }

    public static void clearCurrentUserInfo() {
        UserInfoDataModel model = new UserInfoDataModel();
        LoginInfoEntity loginInfo = new LoginInfoEntity();
        loginInfo.userName = "";
        model.setLoginInfo(loginInfo);
        UserInfoEntityImpl userInfo = new UserInfoEntityImpl();
        userInfo.setUserName("");
        model.setUserInfo(userInfo);
        // Clears the saved user id and the token and user name preferences. A failure getting or
        // writing the preferences is swallowed, so the reset never throws.
        SdkDataHelper.get().saveUserId("");
        try {
            LoginInfoEntityPreferencesFactory factory = LoginInfoEntityPreferencesFactory.get();
            factory.setToken("");
            factory.setUserName("");
        } catch (Exception e) {
        }
    }

    public static boolean isTbox() {
        boolean isTbox = false;
        CarBoxInfoSettingsPreferencesFactory factory = CarBoxInfoSettingsPreferencesFactory.get();
        String value = factory.getSoftwareVersion();
        Log.i("OkHttp", String.format("固件信息：%s，版本号：%s", value, factory.getHardwareVersion()));
        // A software version with the literal prefix "XX" marks the box as a T-Box. If it does not
        // match and the link is WIFI, the state last saved in SdkDataHelper is returned without
        // being overwritten; in every other case the computed result is saved. For example, a null
        // version over WIFI returns the earlier saved value, while the same version over another
        // link saves and returns false.
        if (value != null && value.startsWith("XX")) isTbox = true;
        if (!isTbox && DeviceConnectHelper.getInstance().getCurrentConnectType() == CarBoxConnectType.WIFI) {
            isTbox = SdkDataHelper.get().isTbox();
        } else {
            SdkDataHelper.get().saveTboxState(isTbox);
        }

        return isTbox;
    }


    public static String toJson(Object object) {
        return Inner.gson.toJson(object);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        ArrayList<T> ts = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return ts;
        try {
            // A string that is not a JSON array, or any element that fails to convert, lands in
            // the catch. The catch empties the list, so callers never get a partial result.
            JsonArray list = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : list) {
                ts.add(Inner.gson.fromJson(jsonElement, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ts.clear();
        }
        return ts;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return Inner.gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }


    protected static class Inner {
        public static Gson gson = new Gson();
    }
}
