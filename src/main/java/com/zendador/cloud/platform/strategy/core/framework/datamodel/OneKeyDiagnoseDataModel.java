package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The model of the one-key diagnosis: the codes of all ECU channels and the progress of the read. */
public class OneKeyDiagnoseDataModel extends DataModel {

    private Boolean reading;
    private List<DtcInfoEntity> dtcItems;
    private int total;
    private int progress;

    public boolean isReading() {
        return Boolean.TRUE.equals(reading);
    }

    public void setReading(Boolean reading) {
        this.reading = reading;
    }

    public List<DtcInfoEntity> getDtcItems() {
        return dtcItems;
    }

    public void setDtcItems(List<DtcInfoEntity> dtcItems) {
        this.dtcItems = dtcItems;
    }

    /** The number of channels to read. */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /** The channel being read, counted from 1. */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
