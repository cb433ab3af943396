/*
 * Three expert list queries that all read the answer as a list of ExpertUserBean. The first two
 * send one named parameter each. The province query sends its request object as the body. A
 * synchronized lazy getter returns the one instance.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.business.api.domain.ExpertListReq;
import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.List;

import io.reactivex.Observable;

/** Expert lists: a consultation's pool, the online experts, the experts of the user's province. */
public class ExpertUserListCuserActionImpl extends BaseDataApiAction {

    private static ExpertUserListCuserActionImpl instance;

    public static synchronized ExpertUserListCuserActionImpl get() {
        if (instance == null) {
            instance = new ExpertUserListCuserActionImpl();
        }
        return instance;
    }

    /** suserId: client type, client id and user name, joined by hyphens. */
    public Observable<ResponseResult<List<ExpertUserBean>>> getassiststateList(String suserId) {
        return buildList(() -> service.postBody("api/expert/assist-state", params("suserId", suserId)), ExpertUserBean.class);
    }

    /**
     * Sends only the user name; the server side picks the experts from it.
     */
    public Observable<ResponseResult<List<ExpertUserBean>>> listBySuser(String userName) {
        return buildList(() -> service.postBody("api/expert/list-by-user", params("userName", userName)), ExpertUserBean.class);
    }

    public Observable<ResponseResult<List<ExpertUserBean>>> listByProvince(ExpertListReq req) {
        // The ExpertListReq object itself is the body rather than a params map, so its fields
        // become the request fields.
        return buildList(() -> service.postBody("api/expert/list-by-province", req), ExpertUserBean.class);
    }
}
