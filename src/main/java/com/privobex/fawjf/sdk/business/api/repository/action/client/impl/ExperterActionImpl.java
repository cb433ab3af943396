/*
 * One call with no arguments that reads the filter choices back as a single FilerDataBean, through
 * a synchronized lazy instance.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.business.api.domain.FilerDataBean;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

/** What the expert list can be filtered by. */
public class ExperterActionImpl extends BaseDataApiAction {

    private static ExperterActionImpl instance;

    public static synchronized ExperterActionImpl getInstance() {
        if (instance == null) {
            instance = new ExperterActionImpl();
        }
        return instance;
    }

    public Observable<ResponseResult<FilerDataBean>> viewBusiness() {
        // params() with no pairs: the post carries an empty parameter set.
        return build(() -> service.postBody("api/expert/business", params()), FilerDataBean.class);
    }
}
