package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

/** One ECU channel of the vehicle. */
public class ChannelInfoEntity {

    public String ecuModel;
    public String ecuCode;
}
