/*
 * Posts the vehicle, the ECU and the history flag to the platform's auxiliary diagnosis paths,
 * then hands the parsed ResponseResult to the callback. No scheduler is applied, so the request
 * runs on the calling thread as it subscribes. A network failure reaches the callback as a result
 * with code -1, not as an error.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.model;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultAuxDiagnosisEntity;

/** The platform's auxiliary diagnosis of a fault code, or of the vehicle's values, for the vehicle and ECU. */
public class DefaultAuxDiagnosisModelImpl extends BaseDataApiAction {

    /**
     * The request body carries the dtc; getInfoByValue sends the same fields without it.
     */
    public void getInfoByDtc(String sid, String vehicleSeries, String vehicleModel, String ecuModel, String dtc, boolean isHistory,
                             ExecuteConsumer<ResponseResult<DefaultAuxDiagnosisEntity>> callback) {
        // The path is resolved against the base URL, and isHistory is serialized into the JSON
        // body as a boolean.
        build(() -> service.postBody("api/aux/dtc", params("sid", sid, "vehicleSeries", vehicleSeries,
                "vehicleModel", vehicleModel, "ecuModel", ecuModel, "dtc", dtc, "isHistory", isHistory)), DefaultAuxDiagnosisEntity.class)
                .subscribe(callback);
    }

    public void getInfoByValue(String sid, String vehicleSeries, String vehicleModel, String ecuModel, boolean isHistory,
                               ExecuteConsumer<ResponseResult<DefaultAuxDiagnosisEntity>> callback) {
        // The same request as getInfoByDtc, minus the dtc field, posted to api/aux/value.
        build(() -> service.postBody("api/aux/value", params("sid", sid, "vehicleSeries", vehicleSeries,
                "vehicleModel", vehicleModel, "ecuModel", ecuModel, "isHistory", isHistory)), DefaultAuxDiagnosisEntity.class)
                .subscribe(callback);
    }
}
