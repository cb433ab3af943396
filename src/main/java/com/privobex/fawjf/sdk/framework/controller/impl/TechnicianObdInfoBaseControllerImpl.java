/*
 * Drives technician-side OBD parameter monitoring. It loads the parameter list once for each box
 * connection and connected ECU, starts device monitoring for the chosen parameters, and polls the
 * results until a full set has been collected.
 * Enumerated raw values are turned into their display text. Monitoring stops after each single
 * read, or when looping is switched off. getRowParamList fills paramContentMap and the model's row
 * and monitor lists, readParamMonitor relies on both, and setLoop closes a running session.
 * isStartMonitor records whether the device session is open, so a looping read starts it once and
 * then only polls. Failures in each chain become a failed model with an alert rather than an error
 * signal.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.OBDInfoKey;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;
import com.zendador.cloud.platform.strategy.core.framework.controller.obdInfo.ObdInfoBaseControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoBaseDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.helper.obdInfo.ExportHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.obdInfo.DefaultOBDInfoBaseControllerImpl;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技师端OBD监控基础Conroller
 * @see DefaultOBDInfoBaseControllerImpl
 **/
public class TechnicianObdInfoBaseControllerImpl extends DefaultOBDInfoBaseControllerImpl {

    /**
     * Maps each parameter sid to a map from raw value to display text. It is filled only for
     * parameters whose style is above 1 and is rebuilt each time the parameter info is read.
     */
    protected Map<Integer, Map<String, String>> paramContentMap = new HashMap<>();

    /**
     * Set once the device has accepted the start request. Cleared when a single read finishes or
     * when looping is turned off.
     */
    private boolean isStartMonitor = false;

    /** A new box connection or a newly connected ECU drops the rows of the one before. */
    public TechnicianObdInfoBaseControllerImpl() {
        DeviceConnectHelper.getInstance().subscribeConnectType()
                .filter(event -> event == DeviceConnectHelper.ConnectEvent.CONNECTED)
                .subscribe(event -> $model().setRowParamList(new ArrayList<>()));
        EcuConnectEvent.updateConnectHistory().register(this, event -> $model().setRowParamList(new ArrayList<>()));
    }

    /**
     * Returns the cached parameter list, loading it from the box only when the model's row list is
     * still empty.
     */
    @Override
    public DataModelObservable<DefaultOBDInfoBaseDataModel> getRowParamList() {
        return DataModelObservable.put(
                Observable.just($model().getClassify())
                        .flatMap(classify -> {
                            List<ValueFormData> rowParamList = $model().getRowParamList();

                            // 如果是第一次进入的时候，先读取参数信息;
                            if (rowParamList.isEmpty()) {
                                // A non-empty row list means the parameters were already loaded,
                                // so later calls skip the device.
                                return $carbox().getParameterTestAction().readParameterInfo().get()
                                        .map(jsonResult -> {
                                            // The map is cleared before the result is checked, so
                                            // a failed read also drops the old value mappings.
                                            paramContentMap.clear();
                                            if (!jsonResult.enOK) {
                                                // The thrown exception ends up in onErrorReturn
                                                // below, which shows the device message in the
                                                // model.
                                                throw new Exception(jsonResult.message);
                                            }
                                            return jsonResult.infos;
                                        })
                                        .flatMap(Observable::fromIterable)
                                        .map(parameterInfoEntity -> {
                                            // For example, a style 2 parameter whose content has
                                            // an entry with value "1" and content "On" gets a map
                                            // of "1" to "On". Later, a monitored value of "1" for
                                            // that sid is shown as "On".
                                            if (parameterInfoEntity.style > 1) {
                                                Map<String, String> map = new HashMap<>();
                                                if (!Check.isEmpty(parameterInfoEntity.content)) {
                                                    for (ContentEntity contentEntity : parameterInfoEntity.content) {
                                                        map.put(contentEntity.value, contentEntity.content);
                                                    }
                                                }
                                                paramContentMap.put(parameterInfoEntity.sid, map);
                                            }
                                            // Each row starts with an empty value and the last
                                            // flag set to false; values are filled in only by
                                            // readParamMonitor.
                                            return new ValueFormData(parameterInfoEntity.sid, parameterInfoEntity.did,
                                                    parameterInfoEntity.name, "", parameterInfoEntity.unitName, parameterInfoEntity.index, false);
                                        }).toList().toObservable()
                                        .doOnNext(new Consumer<List<ValueFormData>>() {
                                            @Override
                                            public void accept(List<ValueFormData> list) {
                                                // The same list becomes both the monitor list and
                                                // the row list, so by default every loaded parameter
                                                // is monitored.
                                                $model().setMonitorParamList(list);
                                                $model().setRowParamList(list);
                                            }
                                        });
                            } else {
                                return Observable.just(rowParamList);
                            }
                        })
                        .map(valueFormData -> {
                            // Success is reported whether the list came from the device or from
                            // the cache.
                            $model().setMessageAlert(false);
                            $model().setSuccessful(true);
                            return $model();
                        })
                        .onErrorReturn(throwable -> {
                            // Covers the thrown device failures above as well as any other error
                            // in the chain.
                            $model().setMessage(throwable.getMessage());
                            $model().setMessageAlert(true);
                            $model().setSuccessful(false);
                            return $model();
                        })
        );
    }

    /**
     * Starts monitoring when needed, polls until paramMonitorValues says a full round is
     * collected, and then returns the model with sorted rows of current values.
     */
    @Override
    protected Observable<DefaultOBDInfoBaseDataModel> readParamMonitor() {
        return Observable.just($model().getReadMethod()).flatMap(rm -> {
            List<ValueFormData> cacheMonitorList = $model().getMonitorParamList();

            // 如果监控未开始或者为单步监控
            if (rm == OBDInfoKey.ReadMethod.SINGLE || !isStartMonitor) {
                //判断是否是单次监控;
                paramMonitorValues.setSingle(rm == OBDInfoKey.ReadMethod.SINGLE);

                // 每次开始监控前先清空本地参数监控的缓存
                paramMonitorValues.clear();

                List<ParameterInfoEntity> parameterList = new ArrayList<>();
                for (ValueFormData param : cacheMonitorList) {
                    ParameterInfoEntity parameterInfoEntity = new ParameterInfoEntity();
                    // Each row id must be a numeric sid string, because the device request uses
                    // integer sids.
                    parameterInfoEntity.sid = Integer.parseInt(param.getId());
                    parameterList.add(parameterInfoEntity);

                    //add paramList key into the paramMonitorValues
                    paramMonitorValues.add(parameterInfoEntity.sid);
                }
                // 开始监控指定的参数数据项
                JsonResult jsonResult = $carbox().getParameterTestAction()
                        .startParameterMonitor(ParameterMonitorType.GeneralMonitoring, parameterList).execute();
                // A rejected start throws before any polling, so no result reads are made for this
                // call.
                if (!jsonResult.enOK) {
                    throw new Exception(jsonResult.message);
                }
                isStartMonitor = true;
            }

            // 读取参数监控结果, 重复读取直到 paramMonitorValues 判定结束
            return $carbox().getParameterTestAction().obtainParameterMonitorResult().get()
                    .map((ParameterMonitorInfoResult parameterMonitorInfoResult) -> {
                        if (!parameterMonitorInfoResult.enOK) {
                            throw new Exception(parameterMonitorInfoResult.message);
                        }
                        for (ParameterMonitorInfoItemEntity item : parameterMonitorInfoResult.infos) {
                            String value = item.value;
                            // Mapped text replaces the raw value only when a non-empty entry
                            // exists for that sid and value. Otherwise the raw value is kept.
                            if(paramContentMap.get(item.sid) != null) {
                                String content = paramContentMap.get(item.sid).get(item.value);
                                if(!Check.isEmpty(content)) {
                                    value = content;
                                }
                            }
                            paramMonitorValues.update(item.sid, value);
                        }
                        // repeatUntil reads the results again until paramMonitorValues reports
                        // done. The filter then drops the partial rounds, so only the completing
                        // one goes on to export and display.
                        return parameterMonitorInfoResult.infos;
                    }).repeatUntil(paramMonitorValues)
                    .filter(parameterMonitorInfoItemEntities -> paramMonitorValues.getAsBoolean())
                    // 仅当 paramMonitorValues 判定完成时才继续执行下面的逻辑;
                    .doOnNext(parameterMonitorInfoItemEntities -> ExportHelper.writeByParameter(ExportHelper.getRecordCreateTime(), paramMonitorValues.getValues()))
                    .flatMap(parameterMonitorInfoItemEntities ->
                            Observable.fromIterable(cacheMonitorList))
                    .map(param -> {
                        // Rows are rebuilt from the monitor list in its own order, with each row
                        // taking the latest cached value for its sid. toSortedList then orders
                        // them by the natural order of ValueFormData.
                        int sid = Integer.parseInt(param.getId());
                        String value = paramMonitorValues.get(sid);
                        return new ValueFormData(param.getId(), param.getDid(), param.getName(),
                                value, param.getUnitName(), param.getIndex());
                    })
                    .toSortedList()
                    .toObservable()
                    .doOnNext(dataList -> {
                        // In SINGLE mode the session is stopped after every read and the flag is
                        // cleared, so the next read starts again. A failed stop is turned into a
                        // failed model.
                        if (rm == OBDInfoKey.ReadMethod.SINGLE) {
                            isStartMonitor = false;
                            JsonResult stopMonitor = $carbox().getParameterTestAction().stopParameterMonitor().execute();
                            if (!stopMonitor.enOK) {
                                throw new Exception(stopMonitor.message);
                            }
                        }
                    })
                    .map(dataList -> {
                        $model().setMessageAlert(false);
                        $model().setSuccessful(true);
                        // The sorted rows replace the model's value list only on success; on
                        // failure, the previous values stay.
                        $model().setValueList(dataList);
                        return $model();

                    });
        }).onErrorReturn(throwable -> {
            $model().setMessage(throwable.getMessage());
            $model().setMessageAlert(true);
            $model().setSuccessful(false);
            return $model();
        });
    }

    /**
     * Switches looping on or off. When looping is turned off, any open session is stopped and the
     * result is reported to the remote peer.
     */
    @Override
    public DataModelObservable<DefaultOBDInfoBaseDataModel> setLoop(boolean loop) {
        // The looping flag is set on the model right away, before anyone subscribes.
        $model().setLooping(loop);
        return DataModelObservable.put(Observable.just(loop).
                map(new Function<Boolean, DefaultOBDInfoBaseDataModel>() {
                    @Override
                    public DefaultOBDInfoBaseDataModel apply(Boolean looped) {
                        // The device is called only when looping is being turned off while a
                        // session is open. In every other case the call simply reports success.
                        if (!looped && isStartMonitor) {
                            isStartMonitor = false;
                            JsonResult jsonResult = $carbox().getParameterTestAction().stopParameterMonitor().execute();
                            $model().setSuccessful(jsonResult.enOK);
                            if (jsonResult.enOK) {
                                // A successful stop clears the message type. A failed stop shows
                                // the device message as an alert.
                                $model().setMessageType(DataModel.MessageType.Null);
                            } else {
                                $model().setMessage(jsonResult.message);
                                $model().setMessageType(DataModel.MessageType.Alert);
                            }
                        } else {
                            $model().setSuccessful(true);
                        }
                        return $model();
                    }
                })).transform(new RemoteConversationFunc<DefaultOBDInfoBaseDataModel>() {
            @Override
            protected void apply(DefaultOBDInfoBaseDataModel dataModel) {
                // The result is wrapped in a new model that carries the looping flag and the
                // original model as its result, and is then sent by accept as a SetLoopMethod
                // message.
                DefaultOBDInfoBaseDataModel model = new DefaultOBDInfoBaseDataModel();
                model.setLooping(dataModel.isLooping());
                model.setResult(dataModel);
                accept(model);
            }

            @Override
            protected void accept(DefaultOBDInfoBaseDataModel dataModel) {
                RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                        new ObdInfoBaseControllerHandler.Methods.SetLoopMethod(dataModel)).withResponse().get();
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
            }
        });
    }
}
