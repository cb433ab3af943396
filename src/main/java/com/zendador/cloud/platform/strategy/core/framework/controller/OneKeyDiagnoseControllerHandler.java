package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;

/** The one-key diagnosis controller's calls for the remote peer. */
public class OneKeyDiagnoseControllerHandler {

    public static class Methods {

        /** The progress or the outcome of the read of all ECU channels. */
        public static class ReadVehicleDtcInfoMethod extends ControllerMethod<OneKeyDiagnoseDataModel> {
            public ReadVehicleDtcInfoMethod(OneKeyDiagnoseDataModel dataModel) {
                super("one_key.read_vehicle_dtc_info", dataModel);
            }
        }
    }
}
