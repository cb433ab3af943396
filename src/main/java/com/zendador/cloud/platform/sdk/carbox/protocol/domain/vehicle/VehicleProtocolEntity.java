package com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle;

/** A communication protocol of a vehicle configuration. */
public class VehicleProtocolEntity {

    public String protocol;
}
