package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.sdk.rxbus.BusEvent;

/** A snapshot of the one-key diagnosis: its progress, or the outcome of an ECU-channel check or set. */
public class UpdateVehicleDtcInfoEvent extends BusEvent<OneKeyDiagnoseDataModel> {

    private UpdateVehicleDtcInfoEvent() {
        super("one_key.update_vehicle_dtc_info");
    }

    public static UpdateVehicleDtcInfoEvent create() {
        return new UpdateVehicleDtcInfoEvent();
    }
}
