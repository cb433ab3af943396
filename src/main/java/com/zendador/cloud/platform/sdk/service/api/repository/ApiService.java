package com.zendador.cloud.platform.sdk.service.api.repository;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The platform's HTTP API: requests go to paths under the base URL, or to absolute URLs. */
public class ApiService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final HttpUrl baseUrl;
    private final OkHttpClient client;

    ApiService(HttpUrl baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    /** Posts the body (a RequestBody as it is, any other object as JSON) when subscribed. */
    public Observable<ResponseBody> postBody(String url, Object body) {
        return Observable.fromCallable(() -> {
            RequestBody requestBody = body instanceof RequestBody ? (RequestBody) body
                    : RequestBody.create(JSON, GsonConvertFactory.getInstance().toJson(body));
            Response response = client.newCall(new Request.Builder().url(baseUrl.resolve(url)).post(requestBody).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body();
        });
    }
}
