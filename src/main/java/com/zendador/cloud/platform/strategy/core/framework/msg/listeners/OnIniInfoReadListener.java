package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

/** Hears a read of the INI items from the remote peer. */
public abstract class OnIniInfoReadListener extends RemoteMessageListener<IniInfoDataModel> {

    protected abstract void onReadIniInfo(IniInfoDataModel dataModel);

    @Override
    protected void onMessage(IniInfoDataModel message) {
        onReadIniInfo(message);
    }
}
