package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.List;

/** The box's vehicle configurations as a selection tree: series, then model, then its entries. */
public class VehicleEcuSelectNodeModelWrapper {

    public static EcuSelectNodeModelWrapper.Node convertVehicleInfos(List<VehicleInfoEntity> infos) {
        EcuSelectNodeModelWrapper.Node root = new EcuSelectNodeModelWrapper.Node();
        for (VehicleInfoEntity info : infos) {
            root.add(info.vehicleSeries, info.vehicleModel, info);
        }
        return root;
    }
}
