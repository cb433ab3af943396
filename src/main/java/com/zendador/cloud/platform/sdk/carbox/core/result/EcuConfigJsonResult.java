package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.util.List;

/** The ECU configurations the box knows. */
public class EcuConfigJsonResult extends JsonResult {

    public List<EcuInfoEntity> infos;
}
