/*
 * Runs a one-key diagnosis. Fault codes are read from every ECU channel that
 * OneKeyDiagnoseDelegate holds, one channel after another. Each code is tagged with its channel's
 * ECU details and given a text description, and all codes are collected into one model. Progress
 * is pushed out between channels through sendReadMsg: to the remote peer in remote mode, and as an
 * UpdateVehicleDtcInfoEvent while reading is in progress. checkEcuChannels and setEcuChannels pass
 * channel settings to the device and report the outcome through the model and the same event. All
 * methods work on the shared $model().
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.zendador.cloud.platform.sdk.carbox.core.result.BooleanJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ChannelInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.OneKeyDiagnoseControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.tools.ObservableModelAssistant;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultOneKeyDiagnoseControllerImpl;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.privobex.fawjf.ids.event.UpdateVehicleDtcInfoEvent;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;
import com.privobex.fawjf.ids.helper.OneKeyDiagnoseDelegate;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcTitleEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TechnicianOneKeyDiagnoseControllerImpl extends DefaultOneKeyDiagnoseControllerImpl implements OneKeyDiagnoseController {
    /**
     * Title cache keyed by code number, rebuilt for each channel's description lookup.
     */
    ArrayMap<String, DtcTitleEntity> dtcInfoMap;

    /**
     * Does nothing here; the channel loop stops through delegate.isPrepareFinish instead.
     */
    @Override
    public void prepareFinish() {

    }

    @Override
    public DataModelObservable<OneKeyDiagnoseDataModel> readVehicleDtcInfo() {
        return DataModelObservable.put(
                new ObservableOnSubscribe<OneKeyDiagnoseDataModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<OneKeyDiagnoseDataModel> emitter) {
                        OneKeyDiagnoseDelegate delegate = OneKeyDiagnoseDelegate.get();
                        List<ChannelInfoEntity> channelInfos = delegate.getChannelInfos();
                        final OneKeyDiagnoseDataModel model = $model();
                        final boolean isRemoteMode = isRemoteMode();
                        // Reading is set to true first, so every progress send during the loop
                        // also posts an event.
                        model.setReading(Boolean.TRUE);

                        int channelSize = channelInfos.size();
                        if (channelSize > 0) {
                            // The model's existing list is reused and cleared, so codes from an
                            // earlier diagnosis do not pile up.
                            List<DtcInfoEntity> dtcItems = model.getDtcItems();
                            if (dtcItems == null) {
                                dtcItems = new ArrayList<>();
                            } else {
                                dtcItems.clear();
                            }

                            // Total is the number of channels and progress counts from 1. For
                            // example, with 3 channels, progress goes 1, 2, 3 out of 3.
                            model.setTotal(channelSize);
                            // 循环查询各支路
                            for (int i = 0; i < channelSize; i++) {
                                // From the second channel onward, the delegate's stop flag is
                                // checked first, and progress is then sent. That send still
                                // carries the previous channel's result, because clearResult runs
                                // after it. The first channel is always read.
                                if (i > 0) {
                                    if (delegate.isPrepareFinish()) {
                                        break;
                                    }
                                    sendReadMsg(isRemoteMode, model);
                                }
                                model.clearResult();
                                model.setProgress(i + 1);
                                ChannelInfoEntity channelInfo = channelInfos.get(i);
                                // Null channels, null results and null code lists are skipped, but
                                // progress has already moved forward for them.
                                if (channelInfo == null) {
                                    continue;
                                }
                                // 读取故障信息
                                DtcInfoJsonResult result = $carbox().getVehicleInfoAction()
                                        .readVehicleDtcInfo(channelInfo.ecuModel)
                                        .execute();
                                if (result == null) {
                                    continue;
                                }
                                List<DtcInfoEntity> infos = result.infos;
                                // Message and success are overwritten on every channel, so after
                                // the loop they describe the last channel that returned a result.
                                model.setMessage(result.message);
                                model.setSuccessful(result.enOK);
                                if (infos == null) {
                                    continue;
                                }
                                int infosSize = infos.size();
                                if (infosSize > 0) {
                                    List<DtcTitleEntity> list = new ArrayList<>(infosSize);
                                    // 生产描述列表
                                    for (DtcInfoEntity info : infos) {
                                        // Every code is tagged with its channel's assembly style,
                                        // ECU code and model, and with the part number when the
                                        // delegate knows that ECU model.
                                        info.style = delegate.getAssemblyStyle(channelInfo.ecuModel);
                                        info.ecuCode = channelInfo.ecuCode;
                                        info.ecuModel = channelInfo.ecuModel;
                                        EcuModelEntity ecuModelEntity = delegate.getEcuModelEntity(channelInfo.ecuModel);
                                        if (ecuModelEntity != null) {
                                            info.partNumber = ecuModelEntity.getPartNumber();
                                        }
                                        list.add(new DtcTitleEntity(info));
                                    }
                                    // Matching writes descriptions into the same entries of infos
                                    // that are then added to dtcItems.
                                    matchDtcInfoDescribe(list, infos, channelInfo.ecuModel).execute();
                                    dtcItems.addAll(infos);
                                    model.setDtcItems(dtcItems);
                                }
                            }
                        }

                        // Clearing reading before the final send means that, outside remote mode,
                        // no event is posted at the end; in remote mode the final state still goes
                        // to the peer.
                        model.setReading(Boolean.FALSE);
                        sendReadMsg(isRemoteMode, model);
                        emitter.onNext(model);
                    }
                });
    }

    /**
     * Sends the model to the remote peer only in remote mode, and posts an event only while
     * reading is true. If neither holds, nothing is sent. For example, the final call after
     * reading in local mode does nothing.
     */
    protected void sendReadMsg(boolean isRemoteMode, OneKeyDiagnoseDataModel model) {
        boolean changed = false;
        if (model.isReading()) {
            changed = true;
        }

        if (isRemoteMode || changed) {
            OneKeyDiagnoseDataModel message = ObservableModelAssistant.copyModel(model);
            if (isRemoteMode) {
                RemoteMessage remoteMessage = ConversationFactory.RemoteMessageGenerator.create(
                        new OneKeyDiagnoseControllerHandler.Methods.ReadVehicleDtcInfoMethod(message))
                        .withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(remoteMessage);
            }

            if (changed) {
                UpdateVehicleDtcInfoEvent.create().post(message);
            }
        }
    }

    public ArrayMap<String, DtcTitleEntity> getDtcInfoMap() {
        if (dtcInfoMap == null) {
            dtcInfoMap = new ArrayMap<>();
        }
        return dtcInfoMap;
    }

    protected DataModelObservable<OneKeyDiagnoseDataModel> matchDtcInfoDescribe(final List<DtcTitleEntity> titles, final List<DtcInfoEntity> dtcInfos, final String ecuModel) {
        // The map is cleared when this observable is created, not when it is subscribed to.
        getDtcInfoMap().clear();
        return DataModelObservable.put(
                new ObservableOnSubscribe<OneKeyDiagnoseDataModel>() {

                    @Override
                    public void subscribe(final ObservableEmitter<OneKeyDiagnoseDataModel> emitter) {
                        ServiceApiManager.getInstance().put(DtcInfoActionImpl.getInstance().getDtcTitle(titles, ecuModel))
                                .execute(new ExecuteConsumer<List<DtcTitleEntity>>() {
                                    @Override
                                    public void accept(@NonNull List<DtcTitleEntity> dtcTitleEntities) {
                                        OneKeyDiagnoseDataModel dataModel;
                                        // When no titles come back, the model is emitted unchanged
                                        // and the codes keep their device text.
                                        if (dtcTitleEntities == null || dtcTitleEntities.size() == 0) {
                                            dataModel = $model();
                                        } else {
                                            for (DtcTitleEntity entity : dtcTitleEntities) {
                                                getDtcInfoMap().put(entity.getDtcNumber(), entity);
                                            }
                                            //生产文字描述;
                                            for (DtcInfoEntity dtcInfoEntity : dtcInfos) {
                                                // Lookup is by code, so codes without a title keep
                                                // their current info.
                                                DtcTitleEntity dtcTitleEntity = getDtcInfoMap().get(dtcInfoEntity.code);
                                                if (null != dtcTitleEntity) {
                                                    dtcInfoEntity.info = dtcTitleEntity.getDescribe();
                                                }
                                            }
                                            dataModel = $model();
                                        }
                                        emitter.onNext(dataModel);
                                        emitter.onComplete();
                                    }

                                });
                    }
                });
    }

    /**
     * Sends the channel string to the device and reports the outcome both as the emitted model and
     * as an UpdateVehicleDtcInfoEvent.
     */
    @Override
    public DataModelObservable<OneKeyDiagnoseDataModel> checkEcuChannels(String channels) {
        return DataModelObservable.put(
                new ObservableOnSubscribe<OneKeyDiagnoseDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<OneKeyDiagnoseDataModel> emitter) {
                        $carbox().getVehicleInfoAction().checkEcuChannel(channels)
                                .execute(new ExecuteConsumer<BooleanJsonResult>() {
                                    @Override
                                    public void accept(@NonNull BooleanJsonResult result) {
                                        UpdateVehicleDtcInfoEvent dtcInfoEvent = UpdateVehicleDtcInfoEvent.create();
                                        OneKeyDiagnoseDataModel dataModel = $model();
                                        dataModel.setSuccessful(result.enOK);
                                        // A failed check raises an alert that carries the device
                                        // message.
                                        dataModel.setMessageAlert(!result.enOK);
                                        dataModel.setMessage(result.message);
                                        emitter.onNext(dataModel);
                                        dtcInfoEvent.post(dataModel);
                                        emitter.onComplete();
                                    }
                                });
                    }
                });
    }

    /**
     * The channel list is wrapped in a ChannelInfoJsonResult marked enOK and serialized with Gson,
     * and that JSON is the payload the device receives.
     */
    @Override
    public DataModelObservable<OneKeyDiagnoseDataModel> setEcuChannels(List<ChannelInfoEntity> infos) {
        return DataModelObservable.put(
                new ObservableOnSubscribe<OneKeyDiagnoseDataModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<OneKeyDiagnoseDataModel> emitter) {
                        ChannelInfoJsonResult channelInfoJsonResult = new ChannelInfoJsonResult();
                        channelInfoJsonResult.infos = infos;
                        channelInfoJsonResult.enOK = true;
                        String json = GsonConvertFactory.getInstance().toJson(channelInfoJsonResult);
                        $carbox().getVehicleInfoAction().setEcuChannel(json)
                                .execute(new ExecuteConsumer<BooleanJsonResult>() {
                                    @Override
                                    public void accept(@NonNull BooleanJsonResult result) {
                                        UpdateVehicleDtcInfoEvent dtcInfoEvent = UpdateVehicleDtcInfoEvent.create();
                                        OneKeyDiagnoseDataModel dataModel = $model();
                                        dataModel.setSuccessful(result.enOK);
                                        dataModel.setMessageAlert(!result.enOK);
                                        dataModel.setMessage(result.message);
                                        emitter.onNext(dataModel);
                                        // The event is posted after onNext, so local subscribers
                                        // get the model before event listeners do.
                                        dtcInfoEvent.post(dataModel);
                                        emitter.onComplete();
                                    }
                                });
                    }
                });
    }
}
