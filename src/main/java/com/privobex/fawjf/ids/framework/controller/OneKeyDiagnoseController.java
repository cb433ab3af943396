package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;

import java.util.List;

/** The one-key diagnosis's ECU channels on the box: check them, or set them. */
public interface OneKeyDiagnoseController {

    DataModelObservable<OneKeyDiagnoseDataModel> checkEcuChannels(String channels);

    DataModelObservable<OneKeyDiagnoseDataModel> setEcuChannels(List<ChannelInfoEntity> infos);
}
