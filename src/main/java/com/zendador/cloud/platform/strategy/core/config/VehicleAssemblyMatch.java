package com.zendador.cloud.platform.strategy.core.config;

import android.content.Context;

/** One ECU assembly the client knows: its style id and name (the name resource, where there is one). */
public class VehicleAssemblyMatch {

    private final int id;
    private final String name;
    private final int nameResId;

    public VehicleAssemblyMatch(int id, String name, int nameResId) {
        this.id = id;
        this.name = name;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName(Context context) {
        return nameResId == 0 ? name : context.getString(nameResId);
    }
}
