package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** ECU connection page: go to the standard connection tab, refresh the connection history. */
public class EcuConnectEvent extends BusEvent<EcuConnectEvent> {

    private EcuConnectEvent(String name) {
        super(name);
    }

    public static EcuConnectEvent jumpStandardConnect() {
        return new EcuConnectEvent("ecu_connect.jump_standard_connect");
    }

    public static EcuConnectEvent updateConnectHistory() {
        return new EcuConnectEvent("ecu_connect.update_connect_history");
    }
}
