package com.zendador.cloud.platform.vhg.technician.business.api.domain;

/** A vehicle the VHG gateway knows by its VIN. */
public class VHGVehicleEntity {

    private String vin;
    private String vehicleBrand;
    private String vehicleSeries;
    private String vehicleModel;
    private String sdkVersion;
    private String commNo;

    public String getVin() {
        return vin;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleSeries() {
        return vehicleSeries;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /** Empty when the vehicle's T-BOX has no SDK. */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getCommNo() {
        return commNo;
    }
}
