package com.zendador.cloud.platform.strategy.core.business.config;

/** Who uses the client: the technician at the vehicle or the remote expert. */
public enum ClientType {
    Technician("technician"), Expert("expert");

    private final String value;

    ClientType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
