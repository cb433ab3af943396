/*
 * Overrides two car box controller steps: loading vehicle info and connecting to an ECU.
 * getVehicleInfos asks the box assistant to initialize its vehicle ECU config and drops entries
 * whose assembly style BoxClientConfig does not match. It copies series and model from
 * VehicleInfoHelper's current vehicle onto the remaining entries and stores the list on this model
 * and on the assistant controller's model before VehicleEcuSelectNodeFunc maps it. connectEcu
 * disconnects, applies CAN resistance settings, creates a task item code and connects. It saves
 * the returned ECU info and versions to preferences before the consumer marks the model
 * successful.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.VehicleEcuSelectNodeFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCarBoxControllerImpl;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Iterator;
import java.util.List;

public class TechnicianCarBoxControllerImpl extends DefaultCarBoxControllerImpl {

    @Override
    public DataModelObservable<CarBoxDataModel> getVehicleInfos() {

        return DataModelObservable.put(Observable.create(new ObservableOnSubscribe<CarBoxDataModel>() {
            @Override
            public void subscribe(ObservableEmitter<CarBoxDataModel> emitter) {
                $carbox().getAssistantAction().initVehicleEcuConfig()
                        .execute(new DefaultCarBoxResultConsumer<VehicleInfoJsonResult>(emitter) {
                            @Override
                            public void onSuccessful(VehicleInfoJsonResult result) {
                                super.onSuccessful(result);
                                // The list from the result is filtered in place, so removals
                                // change result.infos itself.
                                List<VehicleInfoEntity> infos = result.infos;
                                if (infos != null && infos.size() > 0) {
                                    Iterator<VehicleInfoEntity> iterator = infos.iterator();
                                    // The vehicle is read once before the loop and shared by every
                                    // entry that is kept.
                                    VHGVehicleEntity vehicle = VehicleInfoHelper.getInstance().getVehicle();
                                    while (iterator.hasNext()) {
                                        VehicleInfoEntity next = iterator.next();
                                        // Entries are matched by assemblyStyle. For example, with
                                        // three entries of which only one has a matching style,
                                        // two are removed and the survivor gets the vehicle's
                                        // series and model.
                                        if (!BoxClientConfig.getInstance().getMatchById(next.assemblyStyle)) {
                                            iterator.remove();
                                        } else {
                                            next.vehicleSeries = vehicle.getVehicleSeries();
                                            next.vehicleModel = vehicle.getVehicleModel();
                                        }
                                    }
                                }
                                // A null or empty list skips the filtering above and is stored as
                                // it is.
                                $model().setVehicleInfos(infos);
                                // The assistant controller's model is given the same filtered
                                // list.
                                getAssistantController().$model().setVehicleInfos(infos);
                            }
                        });
            }
        }).map(new VehicleEcuSelectNodeFunc()));
    }

    @Override
    public DataModelObservable<CarBoxDataModel> connectEcu(String ecuModel, int assemblyStyle) {
        return DataModelObservable.put(emitter -> {
            final CarBoxDataModel dataModel = $model();
            // Any existing ECU connection is dropped first, and the CAN resistance flags read from
            // the model are sent before connecting.
            $carbox().getEcuAction().disconnectEcu();
            $carbox().getEcuAction().setCanResistance(dataModel.isEnableCanResistance1(), dataModel.isEnableCanResistance2()).execute();

            // A new task item code is created for each connection attempt, before the connect
            // request is issued.
            TaskCodeManager.getInstance().createTaskItemCode();
            // This map step runs on the connect result before the consumer sees it, so preferences
            // already hold the ECU info when onSuccessful sets the successful flag.
            $carbox().getEcuAction().connectEcu(ecuModel, assemblyStyle).transform(upstream -> upstream.map(result -> {
                if (result.info != null) {
                    // The stored DiagnoseEcuInfoCompat is loaded, overwritten with the new info's
                    // attributes and saved back. TechnicianDpfControllerImpl later reads its
                    // assembly style and ECU model from this stored object.
                    DiagnoseEcuInfoCompat compat = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                    compat.copyAttributes(result.info);
                    PreferenceSettings.getInstance().saveTargetInfo(compat);
                    CarBoxInfoSettingsPreferencesFactory.get().setSoftwareVersion(result.info.getSoftwareVersion());
                    CarBoxInfoSettingsPreferencesFactory.get().setHardwareVersion(result.info.hardwareVersion);
                }
                return result;
            })).execute(new DefaultCarBoxResultConsumer<EcuInfoJsonResult>(emitter) {

                @Override
                public boolean allowInterrupt(Throwable e) {
                    return false;
                }

                @Override
                public void onSuccessful(EcuInfoJsonResult result) {
                    super.onSuccessful(result);
                    // enOK decides whether the model is marked successful.
                    dataModel.setSuccessful(result.enOK);
                }

                // Failures of this call are tagged with the ConnectEcuError message code.
                @Override
                public DataModel.MessageCode getMessageCode() {
                    return DataModel.MessageCode.ConnectEcuError;
                }
            });
        }).transform(new SupportDataModelFunc<CarBoxDataModel>() {
            // Once the observable yields the model, the delegate's acceptConnectEcu receives it.
            @Override
            protected void accept(CarBoxDataModel dataModel) {
                mDelegate.acceptConnectEcu(dataModel);
            }
        });
    }
}
