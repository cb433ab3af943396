package com.zendador.cloud.platform.sdk.carbox.core.bridge;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;

import java.util.List;

/** What the box is to do next: the DTC types it reads from the ECU. */
public class CarBoxDataHolder {

    private static final CarBoxDataHolder INSTANCE = new CarBoxDataHolder();

    private volatile List<DtcType> ecuReadDtcTypes;

    public static CarBoxDataHolder getInstance() {
        return INSTANCE;
    }

    public void setEcuReadDtcTypes(List<DtcType> ecuReadDtcTypes) {
        this.ecuReadDtcTypes = ecuReadDtcTypes;
    }
}
