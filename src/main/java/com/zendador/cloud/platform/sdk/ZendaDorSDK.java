package com.zendador.cloud.platform.sdk;

import android.provider.Settings;

import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.base.ApiServiceHelper;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

/** Entry of the platform SDK: the device's client id and the platform's API service. */
public class ZendaDorSDK {

    /** The platform's API address, in the app's assets. */
    static final String PROPERTIES_FILE_NAME = "new_sdk_api.properties";
    private static final ZendaDorSDK INSTANCE = new ZendaDorSDK();
    private ApiService apiService;

    public static ZendaDorSDK getInstance() {
        return INSTANCE;
    }

    public static String getClientId() {
        return Settings.Secure.getString(BoxClientConfig.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A builder set up for the platform's server. */
    public ApiServiceBuilder getApiServiceBuilder() {
        return ApiServiceHelper.createApiServiceBuilder().setServerConfig(
                ServerPropertiesHelper.createServerConfig(ServerPropertiesHelper.getProperties(PROPERTIES_FILE_NAME)));
    }

    /** The one service the API actions share, built on first use. */
    public synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = getApiServiceBuilder().build();
        }
        return apiService;
    }
}
