/*
 * Declares the DTC controller, which exposes only its shared DtcInfoDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

/** The DTC controller ("dtcController"). */
public interface RmiDtcController {

    DtcInfoDataModel $model();
}
