package com.zendador.cloud.platform.vhg.technician.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;

/** The VHG connection controller ("vhgConnectController"): the gateway's vehicle check and mode switch. */
public interface RmiVHGConnectController {

    String NAME = "vhgConnectController";

    /** The vehicle the gateway knows by the VIN; cached in VHGCacheManager when found. */
    DataModelObservable<VHGConnectDataModel> verifyVehicle(String vin);

    /** Puts the T-BOX into diagnose mode; on success DeviceConnectHelper posts CONNECTED. */
    DataModelObservable<VHGConnectDataModel> switchVHG();
}
