package com.privobex.fawjf.vhg.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;

import java.util.List;

/** The diagnostic device screen: the verified vehicle and the VIN history. */
public interface IAdvanceDetectionFunction {

    interface View {
        /** null when the VIN was not verified. */
        void onShowVehicleInfo(VHGVehicleEntity entity);

        void onShowLocation(VHGConnectDataModel model);

        void onShowHistory(List<SearchHistoryEntiy> datas);
    }
}
