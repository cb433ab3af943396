package com.zendador.cloud.platform.strategy.core.business.config;

/** How the user logged in: with the server connection or offline. */
public enum ConnectionMode {
    ONLINE_CONNECTION_MODE, OFFLINE_CONNECTION_MODE
}
