package com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The OBD information of the vehicle; the position page keeps the vehicle's VIN as its fuel type. */
public class DefaultOBDInfoDataModel extends DataModel {

    /** The device the OBD information is read through. */
    public enum DeviceType {
        VCI, VHG
    }

    private String fuelType;

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }
}
