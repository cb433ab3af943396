/*
 * Wraps the gateway's two POST calls: VehicleAction fetches a vehicle by VIN, and ModelTypeAction
 * switches the T-BOX mode. Callers go through the singleton's vhgApiProvider, which creates one
 * VHGApiProvider lazily. After that, every call returns the same two action objects.
 */
package com.zendador.cloud.platform.vhg.technician.business.api.repository;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

import io.reactivex.Observable;

/** The VHG gateway's API: vehicles by VIN, and the T-BOX's mode. */
public class VHGServiceApiProvider {

    private static final VHGServiceApiProvider INSTANCE = new VHGServiceApiProvider();
    private VHGApiProvider provider;

    public static VHGServiceApiProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads cannot both see null and create separate providers.
     */
    public synchronized VHGApiProvider vhgApiProvider() {
        if (provider == null) {
            provider = new VHGApiProvider();
        }
        return provider;
    }

    public static class VHGApiProvider {

        private final VehicleAction vehicleAction = new VehicleAction();
        private final ModelTypeAction modelTypeAction = new ModelTypeAction();

        public VehicleAction vehicleAction() {
            return vehicleAction;
        }

        public ModelTypeAction modelTypeAction() {
            return modelTypeAction;
        }
    }

    public static class VehicleAction extends BaseDataApiAction {

        public Observable<ResponseResult<VHGVehicleEntity>> getVehicle(String vin) {
            // build receives a supplier of the request, so the POST with body vin is made only
            // when the supplier is called. The answer is typed as VHGVehicleEntity.
            return build(() -> service.postBody("vhg/vehicle", params("vin", vin)), VHGVehicleEntity.class);
        }
    }

    public static class ModelTypeAction extends BaseDataApiAction {

        /** mode: "diagnose" or "run"; the answer is the mode now set. */
        public Observable<ResponseResult<String>> switchMode(String mode) {
            // Same pattern as getVehicle, with the mode in the body and the answer read as a
            // String.
            return build(() -> service.postBody("vhg/mode", params("mode", mode)), String.class);
        }
    }
}
