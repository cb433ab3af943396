package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

/** A vehicle filter entry: a brand, series or model; id 0 is the "all" entry. */
public class KnowledgeDfData {

    private int id;
    private String vehicleName;

    public int getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /** The spinner shows the name. */
    @Override
    public String toString() {
        return vehicleName;
    }
}
