package com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc;

/** One fault code read from an ECU; info receives its description from the platform. */
public class DtcInfoEntity {

    public String id;
    public String code;
    public String content;
    public String info;
    public int style;
    public String ecuModel;
    public String ecuCode;
    public String partNumber;
}
