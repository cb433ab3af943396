package com.zendador.cloud.platform.strategy.core.config;

/** The device diagnosed through: the VCI box over Wi-Fi, or the VHG gateway. */
public enum CarBoxDeviceType {
    VCI, VHG
}
