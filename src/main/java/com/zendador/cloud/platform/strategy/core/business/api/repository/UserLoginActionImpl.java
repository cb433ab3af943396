/*
 * Posts the account and password to the platform's login endpoint through the SDK base action and
 * returns the result as an RxJava stream.
 */
package com.zendador.cloud.platform.strategy.core.business.api.repository;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

/** A user's login to the platform with account and password. */
public class UserLoginActionImpl extends BaseDataApiAction {

    private static UserLoginActionImpl instance;

    /**
     * Builds the one shared instance on first use; synchronized so that two threads never create
     * two.
     */
    public static synchronized UserLoginActionImpl get() {
        if (instance == null) {
            instance = new UserLoginActionImpl();
        }
        return instance;
    }

    public Observable<ResponseResult<Object>> login(String userName, String password) {
        // The request is handed to build as a lambda, and the response body is parsed as a plain
        // Object.
        return build(() -> service.postBody("api/user/login", params("userName", userName, "password", password)), Object.class);
    }
}
