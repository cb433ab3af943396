package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;

import java.util.List;

/** The vehicle / ECU configurations the box knows. */
public class VehicleInfoJsonResult extends JsonResult {

    public List<VehicleInfoEntity> infos;
}
