package com.privobex.fawjf.sdk.ui.activities.location;

import com.bless.base.util.UiHandler;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo.IDefaultOBDInfoFunction;
import com.zendador.nucleus.presenter.Presenter;

/** Gives the position page the vehicle under diagnosis: its VIN, in the model's fuel-type field. */
public class DefaultLocationInfoPresenter extends Presenter<IDefaultOBDInfoFunction.View> {

    /** The page asks while it builds its layout, before it takes this presenter: the answer is posted. */
    public void initEcuList() {
        DefaultOBDInfoDataModel dataModel = new DefaultOBDInfoDataModel();
        dataModel.setFuelType(CommonUtils.getVin());
        UiHandler.runOnUiThreadDelayed(() -> {
            if (getView() != null) {
                getView().showEcuList(dataModel);
            }
        }, 0);
    }
}
