package com.zendador.cloud.platform.strategy.core.config;

/** How the phone reaches the box. */
public enum CarBoxConnectType {
    WIFI
}
