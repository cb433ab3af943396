package com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter;

/** The current value of a monitored parameter. */
public class ParameterMonitorInfoItemEntity {

    public int sid;
    public String value;
}
