package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** The state of a rewrite, as its progress notifications carry it. */
public enum RewriteStatus {
    REWRITING(1), SUCCESS(2), ERROR(-1);

    private final int statusCode;

    RewriteStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
