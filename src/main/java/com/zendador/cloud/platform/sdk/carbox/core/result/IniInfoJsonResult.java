package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;

import java.util.List;

/** The INI items of the connected ECU. */
public class IniInfoJsonResult extends JsonResult {
    public List<IniInfoEntity> infos;
}
