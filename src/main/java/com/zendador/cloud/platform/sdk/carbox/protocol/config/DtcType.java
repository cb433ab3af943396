package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** The kinds of fault codes the box reads: A the current ones, B the history. */
public enum DtcType {
    A, B;

    public String getTypeName() {
        return name();
    }
}
