/*
 * Reads fault codes from the car box into DtcInfoDataModel and records the code the user picked.
 * readDtc and readFreezeFrame both go through the private read method. read clears the model, asks
 * the box for codes of the type and, on success, stores the type and returned items. Each caller
 * then passes the model to its own Delegate hook. selectDtcItem clears the model's previous result
 * and sets only the chosen id.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.core.result.DtcInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;
import com.zendador.cloud.platform.strategy.core.tools.ObservableModelAssistant;
import com.zendador.sdk.knife.annotation.Controller;

/** The DTC controller: the fault codes of the connected ECU, and the one chosen. */
@RequiresDataModel(DtcInfoDataModel.class)
@Controller(name = "dtcController")
public class DefaultDtcInfoControllerImpl extends AbstractController<DtcInfoDataModel> implements RmiDtcController {

    /**
     * Final and created with the controller, so every read calls this same instance's hooks. Both
     * hooks are empty in Delegate itself.
     */
    protected final Delegate delegate = new Delegate();

    public DataModelObservable<DtcInfoDataModel> readDtc(DtcType dtcType) {
        // The hook is wrapped in a SupportDataModelFunc and handed to transform, with the DtcType
        // captured from this call.
        return read(dtcType).transform(new SupportDataModelFunc<DtcInfoDataModel>() {
            @Override
            protected void accept(DtcInfoDataModel dataModel) {
                delegate.acceptReadDtc(dtcType, dataModel);
            }
        });
    }

    /** The box gives the freeze frame with the codes of the type. */
    public DataModelObservable<DtcInfoDataModel> readFreezeFrame(DtcType dtcType) {
        return read(dtcType).transform(new SupportDataModelFunc<DtcInfoDataModel>() {
            @Override
            protected void accept(DtcInfoDataModel dataModel) {
                // This uses the same box readDtc call as readDtc; only the hook differs.
                delegate.appceptReadFreezeFrame(dtcType, dataModel);
            }
        });
    }

    /** The chosen code, without the message of the read before it. */
    public DataModelObservable<DtcInfoDataModel> selectDtcItem(String code) {
        return DataModelObservable.put(emitter -> {
            // Clearing first keeps the outcome of an earlier read from being reported along with
            // the selection.
            ObservableModelAssistant.clearModel($model());
            $model().setSelectedItemId(code);
            emitter.onNext($model());
            emitter.onComplete();
        });
    }

    private DataModelObservable<DtcInfoDataModel> read(DtcType dtcType) {
        return DataModelObservable.put(emitter -> {
            // Cleared before the box call so this request's result does not carry the previous
            // request's outcome.
            ObservableModelAssistant.clearModel($model());
            $carbox().getDtcInfoAction().readDtc(dtcType).execute(new DefaultCarBoxResultConsumer<DtcInfoJsonResult>(emitter) {
                @Override
                public void onSuccessful(DtcInfoJsonResult result) {
                    // The base consumer's success handling runs first; the type and items are set
                    // on the model only afterwards.
                    super.onSuccessful(result);
                    $model().setSelectedDtcType(dtcType);
                    $model().setDtcItems(result.infos);
                }
            });
        });
    }

    /** Follows the reads; nothing by default. */
    public static class Delegate {

        public void acceptReadDtc(DtcType dtcType, DtcInfoDataModel dataModel) {
        }

        public void appceptReadFreezeFrame(DtcType dtcType, DtcInfoDataModel dataModel) {
        }
    }
}
