package com.zendador.cloud.platform.strategy.core.kit.tools;

/** The round-trip delay of the last request answered by the messaging service. */
public class NetworkLatencyManager {

    private static volatile long currentDelay = -1;

    /** In milliseconds; -1 while none was measured or after the connection was lost. */
    public static long getCurrentDelay() {
        return currentDelay;
    }

    public static void setCurrentDelay(long delayMillis) {
        currentDelay = delayMillis;
    }
}
