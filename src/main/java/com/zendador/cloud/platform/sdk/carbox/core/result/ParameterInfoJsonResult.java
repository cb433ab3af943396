package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;

import java.util.List;

/** The parameters the connected ECU can be monitored for. */
public class ParameterInfoJsonResult extends JsonResult {

    public List<ParameterInfoEntity> infos;
}
