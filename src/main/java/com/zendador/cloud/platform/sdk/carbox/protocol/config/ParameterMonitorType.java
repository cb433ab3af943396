package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** How the box monitors parameters. */
public enum ParameterMonitorType {
    GeneralMonitoring
}
