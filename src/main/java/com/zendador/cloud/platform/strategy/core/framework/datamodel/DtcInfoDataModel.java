package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.Collections;
import java.util.List;

/** The model of the DTC controller: the codes last read, of which type, and the code chosen. */
public class DtcInfoDataModel extends DataModel {

    private DtcType selectedDtcType;
    private List<DtcInfoEntity> dtcItems;
    private String selectedItemId;

    public void setSelectedDtcType(DtcType selectedDtcType) {
        this.selectedDtcType = selectedDtcType;
    }

    public DtcType getSelectedDtcType() {
        return selectedDtcType;
    }

    public List<DtcInfoEntity> getDtcItems() {
        return dtcItems;
    }

    public void setDtcItems(List<DtcInfoEntity> dtcItems) {
        this.dtcItems = dtcItems;
    }

    /** The codes to choose from; empty before a read. */
    public List<DtcInfoEntity> getSource() {
        return dtcItems == null ? Collections.<DtcInfoEntity>emptyList() : dtcItems;
    }

    public String getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    /** The code whose id was chosen, or null. */
    public DtcInfoEntity getSelectedItem() {
        if (selectedItemId != null) {
            for (DtcInfoEntity item : getSource()) {
                if (selectedItemId.equals(item.id)) {
                    return item;
                }
            }
        }
        return null;
    }
}
