/*
 * Reads fault codes from the vehicle box for a given code type, fills each code with a text
 * description from a service, and publishes the result through one shared data model. readDtc and
 * readFreezeFrame build the same chain: clear the model, read the codes, pass a successful list to
 * matchDtcInfoDescribe, then send the model to the remote conversation and finally to the
 * delegate. matchDtcInfoDescribe stores the codes in the model, requests titles for them, caches
 * the titles in dtcInfoMap by code number and copies each description into the matching code's
 * info field. Every step reads and writes the object returned by $model(), so each new read
 * replaces the previous one.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.zendador.cloud.platform.sdk.carbox.core.result.DtcInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.core.tools.ObservableModelAssistant;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcTitleEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TechnicianDtcInfoControllerImpl extends DefaultDtcInfoControllerImpl {
    /**
     * Holds the titles returned by the service, keyed by code number; it is created on first use
     * by getDtcInfoMap and cleared before each lookup, so it only reflects the latest read.
     */
    ArrayMap<String, DtcTitleEntity> dtcInfoMap;

    @Override
    public DataModelObservable<DtcInfoDataModel> readDtc(final DtcType dtcType) {
        return DataModelObservable.
                put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) {
                        // Clearing first means a failed read never shows codes left over from an
                        // earlier read.
                        ObservableModelAssistant.clearModel($model());
                        // The read result is consumed on a new thread, so the callbacks below run
                        // off the caller's thread.
                        $carbox().getDtcInfoAction().readDtc(dtcType).
                                observeOn(Schedulers.newThread()).
                                execute(new ExecuteConsumer<DtcInfoJsonResult>() {
                                    @Override
                                    public void accept(@NonNull DtcInfoJsonResult dtcInfoJsonResult) {
                                        DtcInfoDataModel dataModel = $model();
                                        // Success and alert are always set as opposites: a failed
                                        // result raises the alert, and a successful one hides it.
                                        dataModel.setSuccessful(dtcInfoJsonResult.enOK);
                                        dataModel.setMessageAlert(!dtcInfoJsonResult.enOK);
                                        if (dtcInfoJsonResult.enOK) {
                                            dataModel.setSelectedDtcType(dtcType);
                                            // On success the emitter is completed only after
                                            // description matching has delivered its model, so
                                            // subscribers receive codes that already carry their
                                            // descriptions.
                                            matchDtcInfoDescribe(dtcInfoJsonResult.infos).
                                                    execute(new ExecuteConsumer<DtcInfoDataModel>() {
                                                        @Override
                                                        public void accept(@NonNull DtcInfoDataModel dtcInfoDataModel) {
                                                            emitter.onNext(dtcInfoDataModel);
                                                            emitter.onComplete();
                                                        }
                                                    });
                                        } else {
                                            // A failure with an empty message falls back to the
                                            // generic failure string resource, so the alert always
                                            // has text.
                                            dataModel.setMessage(
                                                    Check.isEmpty(dtcInfoJsonResult.message)
                                                            ? getContext().getString(R.string.result_tips_failure)
                                                            : dtcInfoJsonResult.message);
                                            emitter.onNext(dataModel);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                    }
                }).
                transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // Sends the finished model to the remote side as a ReadDtcMethod message,
                        // so the peer sees the same result as the local screen.
                        RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                                new DtcControllerHandler.Methods.ReadDtcMethod(dataModel)).
                                withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
                    }
                }).
                transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate is called last, after the model is final and has been sent
                        // to the remote side.
                        delegate.acceptReadDtc(dtcType, dataModel);
                    }
                });
    }

    /**
     * This method runs the same steps as readDtc and also calls readDtc on the box for the given
     * type. Only the remote message (ReadFreezeFrameMethod) and the delegate callback differ.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> readFreezeFrame(final DtcType dtcType) {
        return DataModelObservable.
                put(new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) {
                        ObservableModelAssistant.clearModel($model());
                        $carbox().getDtcInfoAction().readDtc(dtcType).
                                observeOn(Schedulers.newThread()).
                                execute(new ExecuteConsumer<DtcInfoJsonResult>() {
                                    @Override
                                    public void accept(@NonNull DtcInfoJsonResult dtcInfoJsonResult) {
                                        DtcInfoDataModel dataModel = $model();
                                        dataModel.setSuccessful(dtcInfoJsonResult.enOK);
                                        dataModel.setMessageAlert(!dtcInfoJsonResult.enOK);
                                        if (dtcInfoJsonResult.enOK) {
                                            dataModel.setSelectedDtcType(dtcType);
                                            matchDtcInfoDescribe(dtcInfoJsonResult.infos).
                                                    execute(new ExecuteConsumer<DtcInfoDataModel>() {
                                                        @Override
                                                        public void accept(@NonNull DtcInfoDataModel dtcInfoDataModel) {
                                                            emitter.onNext(dtcInfoDataModel);
                                                            emitter.onComplete();
                                                        }
                                                    });
                                        } else {
                                            dataModel.setMessage(
                                                    Check.isEmpty(dtcInfoJsonResult.message)
                                                            ? getContext().getString(R.string.result_tips_failure)
                                                            : dtcInfoJsonResult.message);
                                            emitter.onNext(dataModel);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                    }
                }).
                transform(new RemoteConversationFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                                new DtcControllerHandler.Methods.ReadFreezeFrameMethod(dataModel)).
                                withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
                    }
                }).
                transform(new SupportDataModelFunc<DtcInfoDataModel>() {
                    @Override
                    protected void accept(DtcInfoDataModel dataModel) {
                        // The delegate method name is used exactly as the delegate declares it.
                        delegate.appceptReadFreezeFrame(dtcType, dataModel);
                    }
                });
    }

    /**
     * Only forwards to the parent, so selection behaves exactly as in
     * DefaultDtcInfoControllerImpl.
     */
    @Override
    public DataModelObservable<DtcInfoDataModel> selectDtcItem(final String code) {
        return super.selectDtcItem(code);
    }

    /**
     * Creates the map on first access, so callers never receive null.
     */
    public ArrayMap<String, DtcTitleEntity> getDtcInfoMap() {
        if (dtcInfoMap == null) {
            dtcInfoMap = new ArrayMap<>();
        }
        return dtcInfoMap;
    }

    /**
     * Takes the raw code list from a read and returns an observable that emits the model with
     * descriptions filled in where the service knows the code.
     */
    protected DataModelObservable<DtcInfoDataModel> matchDtcInfoDescribe(final List<DtcInfoEntity> dtcInfoEntities) {
        // With null or empty input, the service is never called: the model's code list is set to
        // null and the model is emitted as it is.
        if (dtcInfoEntities == null || dtcInfoEntities.size() == 0) {
            return DataModelObservable.put(
                    new ObservableOnSubscribe<DtcInfoDataModel>() {
                        @Override
                        public void subscribe(ObservableEmitter<DtcInfoDataModel> emitter) {
                            DtcInfoDataModel dataModel = $model();
                            dataModel.setDtcItems(null);
                            emitter.onNext(dataModel);
                        }
                    });
        }
        final int size = dtcInfoEntities.size();
        // The list is stored in the model as soon as this method is called, before anyone
        // subscribes. The loop below reads it back from the model, so the codes sent to the
        // service and the codes shown are the same entities.
        $model().setDtcItems(dtcInfoEntities);
        return DataModelObservable.put(
                new ObservableOnSubscribe<DtcInfoDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<DtcInfoDataModel> emitter) {
                        DiagnoseEcuInfoCompat diagnoseEcu = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                        // The assembly style comes from the stored target ECU info and falls back
                        // to the ECU style when it is null. The ECU model is sent with the
                        // request.
                        Integer assemblyStyle = diagnoseEcu.getAssemblyStyle();
                        if (assemblyStyle == null) {
                            assemblyStyle = diagnoseEcu.getEcuStyle();
                        }
                        String ecuModel = diagnoseEcu.getEcuModel();
                        // The map is cleared here, at subscription time, so a title from an
                        // earlier read cannot match a code from this one.
                        getDtcInfoMap().clear();
                        List<DtcTitleEntity> dtcTitleGenerate = new ArrayList<>(size);
                        for (DtcInfoEntity dtcInfoEntity : $model().getDtcItems()) {
                            // Null entries are skipped, so the request can hold fewer titles than
                            // size.
                            if (dtcInfoEntity == null) {
                                continue;
                            }
                            dtcTitleGenerate.add(new DtcTitleEntity(assemblyStyle, dtcInfoEntity));
                        }
                        ServiceApiManager.getInstance().put(DtcInfoActionImpl.getInstance().getDtcTitle(dtcTitleGenerate, ecuModel)).
                                execute(new ExecuteConsumer<List<DtcTitleEntity>>() {
                                    @Override
                                    public void accept(@NonNull List<DtcTitleEntity> dtcTitleEntities) {
                                        DtcInfoDataModel dataModel;
                                        if (dtcTitleEntities != null && dtcTitleEntities.size() != 0) {
                                            for (DtcTitleEntity titleEntity : dtcTitleEntities) {
                                                // Titles are keyed by code number; if two titles
                                                // share a number, the later one wins.
                                                getDtcInfoMap().put(titleEntity.getDtcNumber(), titleEntity);
                                            }
                                            //生产文字描述;
                                            for (DtcInfoEntity dtcInfoEntity : dtcInfoEntities) {
                                                if (dtcInfoEntity == null) {
                                                    continue;
                                                }
                                                // Codes with no matching title keep the info they
                                                // already had. For example, if codes A and B were
                                                // read and only A has a title, only A's info is
                                                // replaced.
                                                DtcTitleEntity dtcTitleEntity = getDtcInfoMap().get(dtcInfoEntity.code);
                                                if (null != dtcTitleEntity) {
                                                    // The entities are changed in place. Because the
                                                    // same list is stored in the model, the emitted
                                                    // model shows the new descriptions without being
                                                    // rebuilt.
                                                    dtcInfoEntity.info = dtcTitleEntity.getDescribe();
                                                }
                                            }
                                            dataModel = $model();

                                        } else {
                                            // When no titles come back, the model is emitted
                                            // unchanged and the codes keep the text the device
                                            // gave them.
                                            dataModel = $model();
                                        }
                                        // Only onNext is called here; the calling readDtc or
                                        // readFreezeFrame completes its own emitter when it
                                        // receives this value.
                                        emitter.onNext(dataModel);
                                    }
                                });
                    }
                });
    }
}
