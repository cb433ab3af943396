/*
 * Connects to a vehicle through the VHG gateway in two calls. verifyVehicle fetches the vehicle by
 * VIN and stores it in both the model and VHGCacheManager. switchVHG asks the gateway for diagnose
 * mode and then marks the device as connected. Both go through request, which blocks on the API
 * call inside the model observable and turns the ResponseResult into a single failure or a single
 * success.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.framework.controller.RmiVHGConnectController;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

/** The VHG connection on the gateway's API. */
@RequiresDataModel(VHGConnectDataModel.class)
@Controller(name = "vhgConnectController")
public class VHGConnectControllerImpl extends AbstractController<VHGConnectDataModel> implements RmiVHGConnectController {

    @Override
    public DataModelObservable<VHGConnectDataModel> verifyVehicle(String vin) {
        return DataModelObservable.put(emitter -> {
            // Reset before the call so a failed verification leaves no vehicle from an earlier VIN
            // in the model. The cache is written only on success, so it keeps its previous
            // vehicle.
            $model().setVehicleEntity(null);
            request(emitter, VHGServiceApiProvider.getInstance().vhgApiProvider().vehicleAction().getVehicle(vin),
                    (VHGVehicleEntity vehicle) -> {
                        $model().setVehicleEntity(vehicle);
                        VHGCacheManager.getInstance().setVehicleEntity(vehicle);
                    });
        });
    }

    @Override
    public DataModelObservable<VHGConnectDataModel> switchVHG() {
        return DataModelObservable.put(emitter -> request(emitter,
                VHGServiceApiProvider.getInstance().vhgApiProvider().modelTypeAction().switchMode("diagnose"),
                mode -> DeviceConnectHelper.getInstance()
                        .setCurrentConnectType(null)
                        .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED)));
    }

    /** Emits the model once: failed with the platform's message, or successful after onData ran. */
    private <T> void request(ObservableEmitter<VHGConnectDataModel> emitter, Observable<ResponseResult<T>> call, Consumer<T> onData) throws Exception {
        AbstractPlatformResultConsumer<T> consumer = new AbstractPlatformResultConsumer<T>(emitter) {
        };
        $model().clearResult();
        // Waits on the calling thread for the first response. An error from the call propagates
        // out of request.
        ResponseResult<T> result = call.blockingFirst();
        // A successful answer with null data counts as a failure, so onData never receives null.
        if (!result.isSuccessful() || result.getData() == null) {
            consumer.onFailure(result.getMsg());
            return;
        }
        // Success is reported first, then onData fills the model, and only then is the model
        // emitted. Observers therefore see the vehicle or connection already set.
        consumer.onSuccessful(result.getData());
        onData.accept(result.getData());
        emitter.onNext($model());
        consumer.onComplete();
    }
}
