/*
 * Declares the OBD information page's callbacks: showing the ECU list from the OBD data model,
 * showing the menu entries, loading the module of one entry, and switching between the VCI and VHG
 * devices.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo;

import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;

import java.util.List;

public interface IDefaultOBDInfoFunction {

    interface View {
        void showEcuList(DefaultOBDInfoDataModel dataModel);

        void loadModule(OBDInfoMenuInfo info);

        void showMenuList(List<OBDInfoMenuInfo> obdInfoMenuInfoList);

        void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType);
    }
}
