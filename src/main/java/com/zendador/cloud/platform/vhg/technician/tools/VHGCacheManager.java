package com.zendador.cloud.platform.vhg.technician.tools;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

/** The vehicle the VHG gateway verified last, for this run of the app. */
public class VHGCacheManager {

    private static final VHGCacheManager INSTANCE = new VHGCacheManager();

    private volatile VHGVehicleEntity vehicleEntity;

    public static VHGCacheManager getInstance() {
        return INSTANCE;
    }

    public VHGVehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VHGVehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }

    /** The verified vehicle's VIN; null without one. */
    public String getVin() {
        VHGVehicleEntity vehicle = vehicleEntity;
        return vehicle == null ? null : vehicle.getVin();
    }
}
