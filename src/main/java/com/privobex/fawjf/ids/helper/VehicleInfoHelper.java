package com.privobex.fawjf.ids.helper;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

/** The vehicle under diagnosis: the one the diagnostic device screen verified last. */
public class VehicleInfoHelper {

    private static final VehicleInfoHelper INSTANCE = new VehicleInfoHelper();

    public static VehicleInfoHelper getInstance() {
        return INSTANCE;
    }

    /** Null before a vehicle was verified. */
    public VHGVehicleEntity getVehicle() {
        return VHGCacheManager.getInstance().getVehicleEntity();
    }
}
