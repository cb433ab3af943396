package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

/** Hears a write of the INI items from the remote peer. */
public abstract class OnIniInfoWriteListener extends RemoteMessageListener<IniInfoDataModel> {

    protected abstract void onWriteIniInfo(IniInfoDataModel dataModel);

    @Override
    protected void onMessage(IniInfoDataModel message) {
        onWriteIniInfo(message);
    }
}
