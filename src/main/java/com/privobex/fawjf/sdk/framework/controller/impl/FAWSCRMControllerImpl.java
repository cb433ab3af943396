/*
 * Posts order-number queries to an SCRM endpoint whose url and key come from faw_scrm.properties.
 * The constructor loads both values once, falls back to empty strings when the file can't be read
 * or a property is absent, and logs when either value is empty. getVINByOrderNumber then stamps
 * the key onto each query parameter, posts it to the url through the inherited service, and parses
 * the body as FawSCRMQueryResult.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.util.Log;

import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;
import com.zendador.cloud.platform.sdk.service.api.repository.RequestBuilder;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.sdk.knife.annotation.Controller;
import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryParam;
import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryResult;
import com.privobex.fawjf.sdk.framework.controller.IFAWSCRMController;

import io.reactivex.Observable;

import java.util.Properties;

import okhttp3.ResponseBody;

@Controller(name = "FAWSCRMController")
public class FAWSCRMControllerImpl extends BaseDataApiAction implements IFAWSCRMController {
    private String url;
    private String scrmKey;

    public FAWSCRMControllerImpl() {
        try {
            Properties properties = ServerPropertiesHelper.getProperties("faw_scrm.properties");
            this.url = properties.getProperty("url", "");
            this.scrmKey = properties.getProperty("scrmKey", "");
        } catch (Exception e) {
            this.url = "";
            this.scrmKey = "";
        }
        if (this.url.isEmpty() || this.scrmKey.isEmpty()) {
            // the key itself is masked so it never reaches the log
            Log.e("RXDClient", "FAW SCRM API Config" + "[url = " + this.url + ", scrmKey = " + (this.scrmKey.isEmpty() ? "" : "***") + "] is invalid");
        }
    }

    @Override
    public Observable<ResponseResult<FawSCRMQueryResult>> getVINByOrderNumber(final FawSCRMQueryParam param) {
        // The key is written into the caller's param object before the request is built, so that
        // object still carries it afterward.
        param.setScrmKey(this.scrmKey);
        return this.build(new RequestBuilder<ResponseBody>() {
            @Override
            public Observable<ResponseBody> build() {
                // FAWSCRMControllerImpl.this reaches the outer service and url fields from inside
                // the anonymous RequestBuilder.
                return FAWSCRMControllerImpl.this.service.postBody(FAWSCRMControllerImpl.this.url, param);
            }
        }, FawSCRMQueryResult.class);
    }
}
