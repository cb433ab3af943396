package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterMonitorInfoItemEntity;

import java.util.List;

/** The current values of the monitored parameters. */
public class ParameterMonitorInfoResult extends JsonResult {

    public List<ParameterMonitorInfoItemEntity> infos;
}
