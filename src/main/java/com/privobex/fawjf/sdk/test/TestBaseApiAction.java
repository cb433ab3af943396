package com.privobex.fawjf.sdk.test;

import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;

public class TestBaseApiAction extends TestBaeAPI {


    public TestBaseApiAction(String hostName, ApiService service) {
        super(hostName, service);
    }


    /**
     * Uses the shared service that NewHelper builds lazily, and its base URL.
     */
    public TestBaseApiAction() {
        super(NewHelper.getBaseUrl(), NewHelper.getApiService()   );
    }
}
