/*
 * Reads type A DTCs from the car box for the DPF screen and attaches titles fetched from the
 * platform service. readDtc records the ECU read types, runs the read, sets the success and alert
 * flags on the model, and on success passes the codes to matchDtcInfoDescribe. That method stores
 * them as the model's dtcItems, wraps each non-null code with the stored ECU assembly style, and
 * requests titles using the stored ECU model. Returned titles are indexed by DTC number in
 * dtcInfoMap, which is cleared on each lookup.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.support.v4.util.ArrayMap;

import com.zendador.cloud.platform.sdk.carbox.core.bridge.CarBoxDataHolder;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.cloud.platform.strategy.core.tools.DtcOperationHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDpfControllerImpl;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DPF控制逻辑
 *
 */
public class TechnicianDpfControllerImpl extends DefaultDpfControllerImpl {
    @Override
    public DataModelObservable<DpfDataModel> readDtc() {
        // The read types are derived from type A and set on the shared CarBoxDataHolder before the
        // read is issued.
        CarBoxDataHolder.getInstance().setEcuReadDtcTypes(DtcOperationHelper.getReadDtcTypes(DtcType.A.getTypeName()));
        return DataModelObservable.put(emitter -> $carbox().getDtcInfoAction().readDtc(DtcType.A).execute(result -> {
            boolean isSuccess = result.enOK;
            DpfDataModel model = $model();
            model.setSuccessful(isSuccess);
            // Alert is the inverse of success, so a failed read always sets the alert flag.
            model.setMessageAlert(!isSuccess);
            if (isSuccess) {
                // The emitter completes only after the described model arrives, so each successful
                // read ends with that model.
                matchDtcInfoDescribe(result.infos).execute(describedModel -> {
                    emitter.onNext(describedModel);
                    emitter.onComplete();
                });
            } else {
                // An empty result message falls back to the result_tips_failure string.
                String message = Check.isEmpty(result.message) ? getContext().getString(R.string.result_tips_failure) : result.message;
                model.setMessage(message);
                emitter.onNext(model);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Maps a DTC number to its fetched title entity; it is created lazily by getDtcInfoMap and
     * filled only by matchDtcInfoDescribe.
     */
    ArrayMap<String, DtcTitleEntity> dtcInfoMap;

    public ArrayMap<String, DtcTitleEntity> getDtcInfoMap() {
        if (dtcInfoMap == null) {
            dtcInfoMap = new ArrayMap<>();
        }
        return dtcInfoMap;
    }

    /**
     * Null or empty input clears the model's dtcItems and emits the model without any service
     * call.
     */
    protected DataModelObservable<DpfDataModel> matchDtcInfoDescribe(List<DtcInfoEntity> results) {
        if (results == null || results.size() == 0) {
            return DataModelObservable.put(emitter -> {
                DpfDataModel model = this.$model();
                model.dtcItems.clear();
                emitter.onNext(model);
            });
        } else {
            // dtcItems is assigned when this method is called, not when the returned observable is
            // subscribed.
            $model().dtcItems = results;
            return DataModelObservable.put(emitter -> {

                DiagnoseEcuInfoCompat ecuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                // When the stored info has no assembly style, its ECU style is used instead.
                Integer assemblyStyle = ecuInfo.getAssemblyStyle();
                if (assemblyStyle == null) {
                    assemblyStyle = ecuInfo.getEcuStyle();
                }

                // The ECU model is what is sent as the vehicle model of the title request.
                String vehicleModel = ecuInfo.getEcuModel();

                getDtcInfoMap().clear();
                List<DtcTitleEntity> infoEntityList = new ArrayList<>(results.size());
                // Null entries are skipped, so the request list can be shorter than results.
                for (DtcInfoEntity item : $model().dtcItems) {
                    if (item != null) {
                        infoEntityList.add(new DtcTitleEntity(assemblyStyle, item));
                    }
                }
                ServiceApiManager.getInstance().put(DtcInfoActionImpl.getInstance().getDtcTitle(infoEntityList, vehicleModel))
                        .execute(new AbstractPlatformResultConsumer<List<DtcTitleEntity>>(emitter) {
                            @Override
                            public void onSuccessful(List<DtcTitleEntity> data) {
                                super.onSuccessful(data);
                                if (data != null && data.size() > 0) {
                                    for (DtcTitleEntity infoEntity : data) {
                                        // Entries with the same DTC number overwrite each other,
                                        // so the last one returned wins.
                                        getDtcInfoMap().put(infoEntity.getDtcNumber(), infoEntity);
                                    }
                                }
                                // The model is emitted even when no titles come back; only
                                // dtcInfoMap reflects which titles were found.
                                emitter.onNext($model());
                            }
                        });
            });
        }
    }
}
