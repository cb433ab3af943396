package com.zendador.cloud.platform.vhg.technician.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;

/** The controller "vhgConnectController": verifies a vehicle by VIN and switches its T-BOX into diagnosis. */
public interface RmiVHGConnectController {

    DataModelObservable<VHGConnectDataModel> verifyVehicle(String vin);

    DataModelObservable<VHGConnectDataModel> switchVHG();
}
