package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;

import java.util.List;

/** The fault codes the box read. */
public class DtcInfoJsonResult extends JsonResult {

    public List<DtcInfoEntity> infos;
}
