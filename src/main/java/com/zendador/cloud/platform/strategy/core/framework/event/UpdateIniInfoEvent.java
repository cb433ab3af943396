package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** The INI values changed: the pages that show them read them again. */
public class UpdateIniInfoEvent extends BusEvent<UpdateIniInfoEvent> {

    private UpdateIniInfoEvent(String name) {
        super(name);
    }

    public static UpdateIniInfoEvent updateIni() {
        return new UpdateIniInfoEvent("ini.update");
    }
}
