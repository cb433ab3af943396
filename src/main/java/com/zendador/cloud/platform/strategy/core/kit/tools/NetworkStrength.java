package com.zendador.cloud.platform.strategy.core.kit.tools;

/** How good the connection to the messaging service is, by its round-trip delay. */
public enum NetworkStrength {
    NONE, STRONG, MEDIUM, WEAK;

    /** A negative delay (none measured, or the connection is down) is NONE. */
    public static NetworkStrength parseDelay(long delayMillis) {
        if (delayMillis < 0) {
            return NONE;
        } else if (delayMillis <= 100) {
            return STRONG;
        } else if (delayMillis <= 300) {
            return MEDIUM;
        }
        return WEAK;
    }
}
