/*
 * Declares what the INI page must offer: showing the items grouped into classify entries, and
 * taking an updated INI data model.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;

import java.util.List;

public interface IDefaultIniInfoFunction {

    interface View {
        void showIniInfo(List<ClassifyItemEntity<IniInfoEntity>> items);

        void onUpdateDataModel(IniInfoDataModel dataModel);
    }
}
