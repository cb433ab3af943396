package com.privobex.fawjf.sdk.test;

import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;

public class TestBaseApiAction extends TestBaeAPI {


    public TestBaseApiAction(String hostName, ApiService service) {
        super(hostName, service);
    }


    /**
     * Uses the shared service that NewHelper builds lazily.
     */
    public TestBaseApiAction() {
        super("http://192.168.21.154:8122/", NewHelper.getApiService()   );
    }
}
