/*
 * All four queries answer with the same model type wrapped in a DataModelObservable. Only the
 * province query takes an argument.
 */
package com.privobex.fawjf.sdk.framework.controller;

import com.privobex.fawjf.sdk.business.api.domain.ExpertListReq;
import com.privobex.fawjf.sdk.framework.datamodel.ExpertUserListDataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;

/** The expert lists of remote assistance, registered as "expertUserListController". */
public interface RmiExpertUserListController {

    /**
     * The key an implementation is registered and looked up under; it has to match that string
     * exactly.
     */
    String NAME = "expertUserListController";

    DataModelObservable<ExpertUserListDataModel> getassiststateList();

    DataModelObservable<ExpertUserListDataModel> queryUserList();

    DataModelObservable<ExpertUserListDataModel> queryUserListByProvince(ExpertListReq expertListReq);

    DataModelObservable<ExpertUserListDataModel> getFilterDatas();
}
