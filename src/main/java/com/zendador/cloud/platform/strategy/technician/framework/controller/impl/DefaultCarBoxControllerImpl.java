/*
 * Registered as "carBoxController", it asks the car box for its configurations and connects ECUs,
 * wrapping each request as a DataModelObservable over CarBoxDataModel. getVehicleInfos and
 * getEcuInfos run a box action and, on success, copy the result's infos into this controller's
 * model; vehicle infos also go into the assistant controller's model. connectEcu runs the connect
 * action under its own error code. It then passes the resulting model to Delegate, which asks for
 * a connection-history refresh when the connection succeeded.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.EcuConfigJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AssistantControllerImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.sdk.knife.annotation.Controller;

/** The car-box controller: the box's vehicle and ECU configurations, and the ECU connection. */
@RequiresDataModel(CarBoxDataModel.class)
@Controller(name = "carBoxController")
public class DefaultCarBoxControllerImpl extends AbstractController<CarBoxDataModel> implements RmiCarBoxController {

    /**
     * Kept as a protected field, so subclasses can reach the delegate that handles each connect
     * result.
     */
    protected final Delegate mDelegate = new Delegate();

    public RmiAssistantController getAssistantController() {
        // Looks up the assistant controller by its NAME, with AssistantControllerImpl as the class
        // given to obtainController.
        return (RmiAssistantController) obtainController(RmiAssistantController.NAME, AssistantControllerImpl.class);
    }

    @Override
    public DataModelObservable<CarBoxDataModel> getVehicleInfos() {
        return DataModelObservable.put(emitter -> $carbox().getAssistantAction().initVehicleEcuConfig()
                .execute(new DefaultCarBoxResultConsumer<VehicleInfoJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(VehicleInfoJsonResult result) {
                        // The base consumer handles the result first; the infos are stored after
                        // it.
                        super.onSuccessful(result);
                        $model().setVehicleInfos(result.infos);
                        // The same infos also go to the assistant controller's model, so both
                        // controllers hold one vehicle list.
                        getAssistantController().$model().setVehicleInfos(result.infos);
                    }
                }));
    }

    @Override
    public DataModelObservable<CarBoxDataModel> getEcuInfos() {
        return DataModelObservable.put(emitter -> $carbox().getAssistantAction().initEcuConfig()
                .execute(new DefaultCarBoxResultConsumer<EcuConfigJsonResult>(emitter) {
                    @Override
                    public void onSuccessful(EcuConfigJsonResult result) {
                        super.onSuccessful(result);
                        // Unlike vehicle infos, ECU infos are stored only in this controller's
                        // model.
                        $model().setEcuInfos(result.infos);
                    }
                }));
    }

    public DataModelObservable<CarBoxDataModel> connectEcu(String ecuModel, int assemblyStyle) {
        return DataModelObservable.put(emitter -> $carbox().getEcuAction().connectEcu(ecuModel, assemblyStyle)
                .execute(new DefaultCarBoxResultConsumer<EcuInfoJsonResult>(emitter) {
                    @Override
                    public DataModel.MessageCode getMessageCode() {
                        // A failed connection is reported under ConnectEcuError, in place of the
                        // code the base consumer would give.
                        return DataModel.MessageCode.ConnectEcuError;
                    }
                })).transform(new SupportDataModelFunc<CarBoxDataModel>() {
            @Override
            protected void accept(CarBoxDataModel dataModel) {
                // Every connect result passes through the delegate, whether it succeeded or
                // failed.
                mDelegate.acceptConnectEcu(dataModel);
            }
        });
    }

    /** Follows the ECU connections. */
    public static class Delegate {

        /** A connected ECU refreshes the connection history. */
        public void acceptConnectEcu(CarBoxDataModel dataModel) {
            // Only a successful connection posts the history update; a failed one leaves the
            // history as it was.
            if (dataModel.isSuccessful()) {
                EcuConnectEvent.updateConnectHistory().post();
            }
        }
    }
}
