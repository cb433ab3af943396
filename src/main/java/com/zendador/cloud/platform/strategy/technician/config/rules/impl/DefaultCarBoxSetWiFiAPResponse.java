package com.zendador.cloud.platform.strategy.technician.config.rules.impl;

/** The box's answer to a hotspot setting: OK, FAIL, or INVALID for an answer that can't be read. */
public enum DefaultCarBoxSetWiFiAPResponse {
    SUCCESS("OK"), FAILURE("FAIL"), INVALID(null);

    private final String reply;

    DefaultCarBoxSetWiFiAPResponse(String reply) {
        this.reply = reply;
    }

    public static DefaultCarBoxSetWiFiAPResponse parseValue(String reply) {
        for (DefaultCarBoxSetWiFiAPResponse response : values()) {
            if (response.reply != null && response.reply.equals(reply)) {
                return response;
            }
        }
        return INVALID;
    }
}
