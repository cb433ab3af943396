package com.zendador.cloud.platform.sdk.core.bridge;

/** Where the platform's API is served: its base URL, from a properties file (key baseUrl). */
public class ServerConfig {

    private final String baseUrl;

    public ServerConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
