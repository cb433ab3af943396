package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The expert user looked up (null when the lookup failed). */
public class ExpertUserDataModel extends DataModel {

    private ExpertUserEntity selectedItem;

    public ExpertUserEntity getSelectedItem() {
        return selectedItem;
    }
}
