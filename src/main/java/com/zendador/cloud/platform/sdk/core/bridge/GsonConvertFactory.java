package com.zendador.cloud.platform.sdk.core.bridge;

import com.google.gson.Gson;

/** The one Gson the platform layer converts requests and responses with. */
public class GsonConvertFactory {

    private static final GsonConvertFactory INSTANCE = new GsonConvertFactory();
    private final Gson gson = new Gson();

    public static GsonConvertFactory getInstance() {
        return INSTANCE;
    }

    public Gson gson() {
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
