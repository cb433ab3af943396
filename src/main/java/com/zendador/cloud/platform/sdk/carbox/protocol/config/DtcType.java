package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** The kinds of fault codes the box reads. */
public enum DtcType {
    A;

    public String getTypeName() {
        return name();
    }
}
