package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

/** The ECU the box connected to; null when it connected to none. */
public class EcuInfoJsonResult extends JsonResult {

    public EcuInfoEntity info;
}
