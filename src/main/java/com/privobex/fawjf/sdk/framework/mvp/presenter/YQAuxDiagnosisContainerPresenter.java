/*
 * Replaces the superclass's two auxiliary-diagnosis lookup tasks with its own versions. One task
 * looks up by fault code and the other by explicit vehicle values. Each version wraps a model
 * callback in an Observable that shows progress before calling the model. On success it dismisses
 * progress and either shows the diagnosis tree or posts an empty-result event; on error it reports
 * to the view and posts the same empty event. The public getInfoByDtc entry is emptied, so lookups
 * by code go through the task registered here instead.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultAuxDiagnosisEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.datamodel.DefaultAuxDiagnosisDataModel;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.presenter.DefaultAuxDiagnosisContainerPresenter;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.event.AuxDiagnosisEvent;

import io.reactivex.Observable;

public class YQAuxDiagnosisContainerPresenter extends DefaultAuxDiagnosisContainerPresenter {

    @Override
    protected void onCreateTask() {
        // The superclass registers its tasks first; the stop calls below then clear the same ids
        // before this class registers its replacements.
        super.onCreateTask();

        // Stops whatever is registered under this ordinal so that the same id is reused by the
        // version defined below.
        stop(TaskEnum.GET_INFO_BY_DTC.ordinal());
        restartableFirst(TaskEnum.GET_INFO_BY_DTC.ordinal(),
                objects -> {
                    // The controller is fetched by name each time the task runs, so the
                    // identifiers come from whatever state it holds at that moment.
                    RmiCarBoxController carBoxViewModel = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
                    String sid, vehicleSeries, vehicleModel, ecuModel;
                    // In Assembly mode only the ECU info's sid is used, and series, model and ECU
                    // model are sent as empty strings; otherwise all four come from the vehicle
                    // info. Concatenating with "" turns sid into its text form.
                    if (ClientFunctionMode.Assembly == BoxClientConfig.getInstance().getClientFunctionMode()) {
                        sid = carBoxViewModel.$model().getEcuInfo().sid + "";
                        vehicleModel = "";
                        vehicleSeries = "";
                        ecuModel = "";

                    } else {
                        VehicleInfoEntity vehicleInfoEntity = carBoxViewModel.$model().getVehicleInfo();
                        sid = vehicleInfoEntity.sid + "";
                        vehicleModel = vehicleInfoEntity.vehicleModel;
                        vehicleSeries = vehicleInfoEntity.vehicleSeries;
                        ecuModel = vehicleInfoEntity.ecuModel;
                    }
                    // Restart arguments are positional: index 0 must be the fault code string and
                    // index 1 the history flag, or the casts throw ClassCastException.
                    String dtc = (String) objects[0];
                    boolean isHistory = (boolean) objects[1];
                    // Every model callback result is passed on through onNext; this Observable is
                    // never completed here.
                    return Observable.create(emitter -> {
                        getUiHelper().showProgress();
                        $model().getInfoByDtc(sid, vehicleSeries, vehicleModel, ecuModel, dtc, isHistory, emitter::onNext);
                    });
                }, (view, result) -> {
                    getUiHelper().dismissProgress();
                    DefaultAuxDiagnosisEntity entity = result.getData();
                    // A null payload counts as no data: the tree is not shown, and listeners
                    // receive an empty model array through the event instead.
                    if (entity != null) {
                        view.showDtcTree(entity);
                    } else {
                        AuxDiagnosisEvent.create(AuxDiagnosisEvent.Type.POST_SHOW_EMPTY).post(new DefaultAuxDiagnosisDataModel[0]);
                    }
                }, (view, throwable) -> {
                    // Errors also post the empty event, so listeners get the same empty signal for
                    // failures as for missing data.
                    view.onError(throwable);
                    AuxDiagnosisEvent.create(AuxDiagnosisEvent.Type.POST_SHOW_EMPTY).post(new DefaultAuxDiagnosisDataModel[0]);
                });

        stop(TaskEnum.GET_INFO_BY_VALUE.ordinal());
        restartableFirst(TaskEnum.GET_INFO_BY_VALUE.ordinal(),
                objects -> {
                    // This task takes five positional arguments: sid, series, model and ECU model
                    // as strings, then the history flag.
                    String sid = (String) objects[0];
                    String vehicleSeries = (String) objects[1];
                    String vehicleModel = (String) objects[2];
                    String ecuModel = (String) objects[3];
                    boolean isHistory = (boolean) objects[4];
                    return Observable.create(emitter -> {
                        getUiHelper().showProgress();
                        $model().getInfoByValue(sid, vehicleSeries, vehicleModel, ecuModel, isHistory, emitter::onNext);
                    });
                }, (view, result) -> {
                    getUiHelper().dismissProgress();
                    DefaultAuxDiagnosisEntity entity = result.getData();
                    if (entity != null) {
                        view.showDtcTree(entity);
                    } else {
                        AuxDiagnosisEvent.create(AuxDiagnosisEvent.Type.POST_SHOW_EMPTY).post(new DefaultAuxDiagnosisDataModel[0]);
                    }
                }, (view, throwable) -> {
                    view.onError(throwable);
                    AuxDiagnosisEvent.create(AuxDiagnosisEvent.Type.POST_SHOW_EMPTY).post(new DefaultAuxDiagnosisDataModel[0]);
                });
    }

    @Override
    public void getInfoByDtc(String serial, boolean isHistory) {
        // Intentionally a no-op in this presenter.
    }


}
