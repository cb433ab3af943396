package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

/** The DTC controller ("dtcController"). */
public interface RmiDtcController {

    DtcInfoDataModel $model();

    DataModelObservable<DtcInfoDataModel> readDtc(DtcType dtcType);

    DataModelObservable<DtcInfoDataModel> readFreezeFrame(DtcType dtcType);

    DataModelObservable<DtcInfoDataModel> selectDtcItem(String code);
}
