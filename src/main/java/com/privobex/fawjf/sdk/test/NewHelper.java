/*
 * Lazily creates one shared ApiService and a base URL, both read from the same properties file
 * through ServerPropertiesHelper. Each getter uses a double-checked lock with a volatile field, so
 * a thread that reads the field outside the lock sees a fully assigned value. The service builder
 * comes from the SDK instance when it has one, and a new builder is created otherwise.
 */
package com.privobex.fawjf.sdk.test;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;
import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.base.ApiServiceHelper;
import com.zendador.cloud.platform.strategy.core.business.api.repository.base.SDKApiServiceHelper;

import java.util.Properties;

public class NewHelper {
    static final String PROPERTIES_FILE_NAME = "new_sdk_api.properties";

    /**
     * API service
     */
    private volatile static ApiService service = null;
    /**
     * BaseUrl
     */
    private volatile static String baseUrl = null;

    /**
     * singleTon
     */
    private NewHelper() {
    }

    public static ApiService getApiService() {
        if (service == null) {
            // The lock is SDKApiServiceHelper.class, not this class, so this block shares its
            // monitor with any other code that synchronizes on that class.
            synchronized (SDKApiServiceHelper.class) {
                if (service == null) {
                    service = generateApiService();
                }
            }
        }
        return service;
    }

    public static String getBaseUrl() {
        // An empty string counts as unset, so an empty configured value is read again on the next
        // call.
        if (baseUrl == null || "".equals(baseUrl)) {
            synchronized (SDKApiServiceHelper.class) {
                if (baseUrl == null || "".equals(baseUrl)) {
                    Properties properties = ServerPropertiesHelper.getProperties(PROPERTIES_FILE_NAME);
                    ServerConfig config = ServerPropertiesHelper.createServerConfig(properties);
                    try {
                        baseUrl = config.getBaseUrl();
                    } catch (Exception e) {
                        // If reading the base URL throws, this fixed fallback is stored and no
                        // later call retries the properties.
                        baseUrl = "http:192.168.28.125:8122";
                        e.printStackTrace();
                    }
                }
            }
        }
        return baseUrl;
    }

    private static ApiService generateApiService() {
        Properties properties = ServerPropertiesHelper.getProperties(PROPERTIES_FILE_NAME);
        ServerConfig config = ServerPropertiesHelper.createServerConfig(properties);
        ApiServiceBuilder apiServiceBuilder = ZendaDorSDK.getInstance().getApiServiceBuilder();
        if (apiServiceBuilder == null) {
            // Used only when the SDK instance has no builder of its own.
            apiServiceBuilder = ApiServiceHelper.createApiServiceBuilder();
        }
        apiServiceBuilder.setServerConfig(config);
        return apiServiceBuilder.build();
    }
}
