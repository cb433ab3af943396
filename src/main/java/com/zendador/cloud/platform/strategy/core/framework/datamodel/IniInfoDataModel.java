package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The INI items read from the ECU (infos) and the values to write to it. */
public class IniInfoDataModel extends DataModel {

    private List<IniInfoEntity> infos;
    private List<IniInfoEntity> values;

    public List<IniInfoEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<IniInfoEntity> infos) {
        this.infos = infos;
    }

    public List<IniInfoEntity> getValues() {
        return values;
    }

    public void setValues(List<IniInfoEntity> values) {
        this.values = values;
    }

    /** The value read for the item with this sid, or null when none was read. */
    public String getDefaultValueBySid(int sid) {
        if (infos != null) {
            for (IniInfoEntity info : infos) {
                if (info != null && info.sid == sid) {
                    return info.value;
                }
            }
        }
        return null;
    }
}
