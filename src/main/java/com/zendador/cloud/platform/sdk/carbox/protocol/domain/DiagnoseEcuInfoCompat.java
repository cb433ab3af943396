package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

/** The ECU being diagnosed (saved as the target info): its styles, model, code and the vehicle's VIN. */
public class DiagnoseEcuInfoCompat {

    private Integer assemblyStyle;
    private Integer ecuStyle;
    private String ecuModel;
    private String ecuCode;
    private String vin;

    public Integer getAssemblyStyle() {
        return assemblyStyle;
    }

    public Integer getEcuStyle() {
        return ecuStyle;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public String getEcuCode() {
        return ecuCode;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /** Takes over the connected ECU's styles, model and code. */
    public void copyAttributes(EcuInfoEntity info) {
        assemblyStyle = info.assemblyStyle;
        ecuStyle = info.ecuStyle;
        ecuModel = info.ecuModel;
        ecuCode = info.ecuCode;
    }
}
