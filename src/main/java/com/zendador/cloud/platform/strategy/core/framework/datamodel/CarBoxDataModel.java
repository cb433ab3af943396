/*
 * Holds the car-box controller's state: the series and model strings, the lists of vehicle and ECU
 * configurations, the entries chosen from them, two CAN resistance flags and a selection tree.
 * Every field is a separate slot. Setting a list does not update the chosen entries or the tree,
 * and setting the tree does not change the lists, so callers must keep them consistent.
 */
package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.SelectNodeModel;

import java.util.List;

/** The model of the car-box controller: the box's vehicle and ECU configurations and the one chosen. */
public class CarBoxDataModel extends DataModel {

    /**
     * Plain strings set through their setters, apart from the fields of vehicleInfo.
     */
    private String series;
    private String model;
    /**
     * The lists are kept by reference exactly as passed, so later changes to the caller's list
     * show up here.
     */
    private List<VehicleInfoEntity> vehicleInfos;
    private List<EcuInfoEntity> ecuInfos;
    /**
     * Nothing here checks that the chosen vehicle or ECU entry is a member of its list.
     */
    private VehicleInfoEntity vehicleInfo;
    private EcuInfoEntity ecuInfo;
    /**
     * These start as false, as boolean fields do, and read as false until they are assigned.
     */
    private boolean enableCanResistance1;
    private boolean enableCanResistance2;
    private SelectNodeModel selectNode;

    public void setSeries(String series) {
        this.series = series;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns null until setVehicleInfos has been called.
     */
    public List<VehicleInfoEntity> getVehicleInfos() {
        return vehicleInfos;
    }

    public void setVehicleInfos(List<VehicleInfoEntity> vehicleInfos) {
        this.vehicleInfos = vehicleInfos;
    }

    public List<EcuInfoEntity> getEcuInfos() {
        return ecuInfos;
    }

    public void setEcuInfos(List<EcuInfoEntity> ecuInfos) {
        this.ecuInfos = ecuInfos;
    }

    /** The chosen vehicle configuration. */
    public VehicleInfoEntity getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(VehicleInfoEntity vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    /** The chosen ECU configuration. */
    public EcuInfoEntity getEcuInfo() {
        return ecuInfo;
    }

    public boolean isEnableCanResistance1() {
        return enableCanResistance1;
    }

    public boolean isEnableCanResistance2() {
        return enableCanResistance2;
    }

    public String getSeries() {
        return series;
    }

    public String getModel() {
        return model;
    }

    /** The vehicle configurations as a selection tree: series, model, configurations. */
    public SelectNodeModel getSelectNode() {
        return selectNode;
    }

    /**
     * The tree is stored as given; it is not built from vehicleInfos here.
     */
    public void setSelectNode(SelectNodeModel selectNode) {
        this.selectNode = selectNode;
    }
}
