package com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu;

/** One ECU configuration of the box. */
public class EcuInfoEntity {

    public int sid;
}
