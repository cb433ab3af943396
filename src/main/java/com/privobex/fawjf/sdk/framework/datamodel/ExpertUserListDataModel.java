/*
 * Adds two independently set results to the platform DataModel: the expert list and the filter
 * data. Only the list can be read back here.
 */
package com.privobex.fawjf.sdk.framework.datamodel;

import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.privobex.fawjf.sdk.business.api.domain.FilerDataBean;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.List;

/** The experts listed and the data of the expert filter. */
public class ExpertUserListDataModel extends DataModel {

    private List<ExpertUserBean> items;
    private FilerDataBean filterData;

    public List<ExpertUserBean> getItems() {
        return items;
    }

    public void setItems(List<ExpertUserBean> items) {
        this.items = items;
    }

    public void setFilterData(FilerDataBean filterData) {
        this.filterData = filterData;
    }
}
