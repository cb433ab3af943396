package com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic;

/** One dynamic test of the ECU, as the box describes it: its purpose and the conditions it needs. */
public class DynamicInfoEntity {

    public String name;
    public String purpose;
    public String condition;
}
