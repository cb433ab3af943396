package com.zendador.cloud.platform.vhg.technician.business.api.domain;

/** An ECU model of the vehicle: its part number, ECU code and assembly style (numeric text). */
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

    public String getStyle() {
        return style;
    }
}
