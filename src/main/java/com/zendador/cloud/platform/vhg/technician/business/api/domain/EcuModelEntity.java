package com.zendador.cloud.platform.vhg.technician.business.api.domain;

/** One ECU model of a vehicle the gateway knows: part number, ECU code and assembly style. */
public class EcuModelEntity {

    private String partNumber;
    private String ecuCode;
    private String style;

    public String getPartNumber() {
        return partNumber;
    }

    public String getEcuCode() {
        return ecuCode;
    }

    /** The assembly style id, as text. */
    public String getStyle() {
        return style;
    }
}
