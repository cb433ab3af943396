/*
 * Posts the user id to api/app/login as a named parameter and returns an Observable whose result
 * is typed as AppLoginEntity. The request is wrapped in a lambda and handed to build with that
 * class.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.domain.AppLoginEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

/** The app's login to the platform: a token for the user id. */
public class AppLoginActionImpl extends BaseDataApiAction {

    private static AppLoginActionImpl instance;

    /**
     * Lazy singleton. Synchronized so two threads calling it first at the same time cannot create
     * two instances.
     */
    public static synchronized AppLoginActionImpl get() {
        if (instance == null) {
            instance = new AppLoginActionImpl();
        }
        return instance;
    }

    public Observable<ResponseResult<AppLoginEntity>> appLogin(String userId) {
        return build(() -> service.postBody("api/app/login", params("userId", userId)), AppLoginEntity.class);
    }
}
