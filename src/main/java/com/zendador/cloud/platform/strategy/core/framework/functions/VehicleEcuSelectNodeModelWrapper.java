package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.List;

/** The box's vehicle infos as a tree: series, then model, then the infos of that vehicle. */
public class VehicleEcuSelectNodeModelWrapper {

    public static SelectNodeModel convertVehicleInfos(List<VehicleInfoEntity> vehicleInfos) {
        SelectNodeModel root = new SelectNodeModel();
        for (VehicleInfoEntity info : vehicleInfos) {
            root.add(info, info.vehicleSeries, info.vehicleModel);
        }
        return root;
    }
}
