/*
 * One vehicle and ECU configuration as Gson fills it from the box's initVehicleEcuConfig answer,
 * with its list of communication protocols.
 */
package com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle;

import java.util.List;

/** One vehicle / ECU configuration of the box. */
public class VehicleInfoEntity {

    public int sid;
    public int assemblyStyle;
    public String vehicleBrand;
    public String vehicleSeries;
    public String vehicleModel;
    public String vehicleConfig;
    public String ecuModel;
    public List<VehicleProtocolEntity> protocols;
}
