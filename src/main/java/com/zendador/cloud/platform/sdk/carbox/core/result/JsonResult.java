package com.zendador.cloud.platform.sdk.carbox.core.result;

/** The box's answer to an action: whether it was carried out, and why not. */
public class JsonResult {

    public boolean enOK;
    public String message;
}
