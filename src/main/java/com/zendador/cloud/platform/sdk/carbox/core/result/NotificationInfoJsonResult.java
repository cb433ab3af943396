package com.zendador.cloud.platform.sdk.carbox.core.result;

/** Progress of a rewrite: position of total, and its RewriteStatus code; -1 and a message on failure. */
public class NotificationInfoJsonResult {

    public int position;
    public int total;
    public int statusCode;
    public String message;
}
