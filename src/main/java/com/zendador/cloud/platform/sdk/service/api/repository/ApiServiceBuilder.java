/*
 * Builds an ApiService whose base URL comes from the ServerConfig that was set, with a new
 * OkHttpClient for each build.
 */
package com.zendador.cloud.platform.sdk.service.api.repository;

import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** Builds an ApiService for a server configuration. */
public class ApiServiceBuilder {

    private ServerConfig serverConfig;

    public ApiServiceBuilder setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        return this;
    }

    /**
     * setServerConfig must be called first; HttpUrl.get throws when the base URL is malformed.
     */
    public ApiService build() {
        return new ApiService(HttpUrl.get(serverConfig.getBaseUrl()), new OkHttpClient());
    }
}
