package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The model of the car-box controller: the box's vehicle and ECU configurations and the one chosen. */
public class CarBoxDataModel extends DataModel {

    private String series;
    private String model;
    private List<VehicleInfoEntity> vehicleInfos;
    private List<EcuInfoEntity> ecuInfos;
    private VehicleInfoEntity vehicleInfo;
    private EcuInfoEntity ecuInfo;
    private boolean enableCanResistance1;
    private boolean enableCanResistance2;

    public void setSeries(String series) {
        this.series = series;
    }

    public void setModel(String model) {
        this.model = model;
    }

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
}
