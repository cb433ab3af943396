package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.List;

/** The one-key diagnosis controller: the fault codes of every ECU channel; the client's controller reads them. */
@RequiresDataModel(OneKeyDiagnoseDataModel.class)
@Controller(name = "oneKeyDiagnoseController")
public abstract class DefaultOneKeyDiagnoseControllerImpl extends AbstractController<OneKeyDiagnoseDataModel> {

    /** true in a remote-assistance session, where the reads are mirrored to the peer. */
    public boolean isRemoteMode() {
        return RemoteAgency.getInstance().isRemoteMode();
    }

    /** Asks the read to stop after the current channel. */
    public abstract void prepareFinish();

    public abstract DataModelObservable<OneKeyDiagnoseDataModel> readVehicleDtcInfo();

    public abstract DataModelObservable<OneKeyDiagnoseDataModel> checkEcuChannels(String channels);

    public abstract DataModelObservable<OneKeyDiagnoseDataModel> setEcuChannels(List<ChannelInfoEntity> infos);
}
