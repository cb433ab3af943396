/*
 * Turns each message, a DTC data model, into a call of onCloseDtcItem; the base dispatch skips
 * this once the listener is released.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

/** Hears that the open DTC item was closed. */
public abstract class OnDtcCloseItemListener extends RemoteMessageListener<DtcInfoDataModel> {

    protected abstract void onCloseDtcItem(DtcInfoDataModel itemDataModel);

    @Override
    protected void onMessage(DtcInfoDataModel message) {
        onCloseDtcItem(message);
    }
}
