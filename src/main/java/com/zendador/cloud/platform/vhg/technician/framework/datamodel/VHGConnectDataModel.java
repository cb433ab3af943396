package com.zendador.cloud.platform.vhg.technician.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

/** The result of verifying a vehicle or switching its T-BOX through the VHG gateway. */
public class VHGConnectDataModel extends DataModel {

    private VHGVehicleEntity vehicleEntity;

    public VHGVehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VHGVehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }
}
