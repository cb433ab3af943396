package com.zendador.cloud.platform.sdk.carbox.core.result;

/** The box's yes or no to a check or a setting. */
public class BooleanJsonResult extends JsonResult {
}
