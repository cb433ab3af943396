package com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.OBDInfoKey;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of the OBD parameter monitor: the parameters, those monitored, their latest values and
 * whether they are read in a loop.
 */
public class DefaultOBDInfoBaseDataModel extends DataModel {

    private String classify = "";
    private List<ValueFormData> rowParamList = new ArrayList<>();
    private List<ValueFormData> monitorParamList = new ArrayList<>();
    private OBDInfoKey.ReadMethod readMethod = OBDInfoKey.ReadMethod.LOOP;
    private List<ValueFormData> valueList;
    private boolean looping;
    private DefaultOBDInfoBaseDataModel result;

    public String getClassify() {
        return classify;
    }

    public List<ValueFormData> getRowParamList() {
        return rowParamList;
    }

    public void setRowParamList(List<ValueFormData> rowParamList) {
        this.rowParamList = rowParamList;
    }

    public List<ValueFormData> getMonitorParamList() {
        return monitorParamList;
    }

    public void setMonitorParamList(List<ValueFormData> monitorParamList) {
        this.monitorParamList = monitorParamList;
    }

    public OBDInfoKey.ReadMethod getReadMethod() {
        return readMethod;
    }

    /** The monitored parameters with their latest values. */
    public List<ValueFormData> getValueList() {
        return valueList;
    }

    public void setValueList(List<ValueFormData> valueList) {
        this.valueList = valueList;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** The model whose state this one reports (the remote peer gets it with the loop switch). */
    public void setResult(DefaultOBDInfoBaseDataModel result) {
        this.result = result;
    }
}
