package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The box's vehicle configurations as a tree: series, then model, then the list of configurations. */
public class VehicleEcuSelectNodeModelWrapper {

    @SuppressWarnings("unchecked")
    public static SelectNodeModel convertVehicleInfos(List<VehicleInfoEntity> vehicleInfos) {
        SelectNodeModel root = new SelectNodeModel();
        for (VehicleInfoEntity info : vehicleInfos) {
            SelectNodeModel leaf = root.child(info.vehicleSeries).child(info.vehicleModel);
            if (leaf.getValue() == null) {
                leaf.setValue(new ArrayList<VehicleInfoEntity>());
            }
            ((List<VehicleInfoEntity>) leaf.getValue()).add(info);
        }
        return root;
    }
}
