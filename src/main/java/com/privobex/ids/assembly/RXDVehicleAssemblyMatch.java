package com.privobex.ids.assembly;

import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;

/** An ECU assembly of the SDK's list; a disabled one is left out of the client's assemblies. */
public class RXDVehicleAssemblyMatch extends VehicleAssemblyMatch {

    private final boolean enabled;

    public RXDVehicleAssemblyMatch(int id, String name, int nameResId, boolean enabled) {
        super(id, name, nameResId);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
