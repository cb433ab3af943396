/*
 * Holds a failure message as given; ServiceApiManager builds one from a result's msg.
 */
package com.zendador.cloud.platform.sdk.service.api.result;

/** Why a request failed. */
public class ErrorResult {

    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
