package com.zendador.cloud.platform.vhg.technician.tools;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

/** The vehicle the VHG gateway verified last and the type of its terminal, for this run of the app. */
public class VHGCacheManager {

    private static final VHGCacheManager INSTANCE = new VHGCacheManager();

    private volatile VHGVehicleEntity vehicleEntity;
    private volatile int terminalType;

    public static VHGCacheManager getInstance() {
        return INSTANCE;
    }

    public VHGVehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VHGVehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    /** The verified vehicle's VIN; null without one. */
    public String getVin() {
        VHGVehicleEntity vehicle = vehicleEntity;
        return vehicle == null ? null : vehicle.getVin();
    }
}
