package com.privobex.ids.configuration;

/** How the client reaches a VCI box. */
public enum BoxConnectType {
    BLUETOOTH, WIFI
}
