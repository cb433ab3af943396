package com.privobex.fawjf.sdk.domain;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;

/** A DTC sent for its title, and the title that comes back in describe. */
public class DtcTitleEntity {

    private Integer assemblyStyle;
    private String dtcNumber;
    private String describe;

    public DtcTitleEntity(Integer assemblyStyle, DtcInfoEntity dtcInfo) {
        this.assemblyStyle = assemblyStyle;
        this.dtcNumber = dtcInfo.code;
    }

    public DtcTitleEntity(DtcInfoEntity dtcInfo) {
        this(null, dtcInfo);
    }

    public String getDtcNumber() {
        return dtcNumber;
    }

    public String getDescribe() {
        return describe;
    }
}
