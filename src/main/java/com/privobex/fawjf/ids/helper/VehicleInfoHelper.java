package com.privobex.fawjf.ids.helper;

import android.support.v4.util.ArrayMap;

import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;

/** The vehicle verified for this diagnosis and its ECU models by model name. */
public class VehicleInfoHelper {

    private static final VehicleInfoHelper INSTANCE = new VehicleInfoHelper();

    private volatile ArrayMap<String, EcuModelEntity> ecuModelMap;

    public static VehicleInfoHelper getInstance() {
        return INSTANCE;
    }

    public VHGVehicleEntity getVehicle() {
        return VHGCacheManager.getInstance().getVehicleEntity();
    }

    /** null while the vehicle's ECU models are not known. */
    public ArrayMap<String, EcuModelEntity> getEcuModelMap() {
        return ecuModelMap;
    }
}
