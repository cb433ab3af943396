/*
 * Keeps one saved ECU connection: six values fixed by the constructor, and three vehicle fields
 * that stay mutable. The vehicle fields start as null. They hold a value only after their setters
 * run, so readers must allow for null until the match to a vehicle has been stored.
 */
package com.zendador.cloud.platform.strategy.core.domain.stitch;

/** One saved ECU connection: the ECU, its protocol, when it was made, and the vehicle it matches. */
public class EcuConnectionInfoEntity {

    private final String series;
    private final String model;
    private final String ecuModel;
    private final int assemblyStyle;
    private final String protocol;
    /**
     * Set once at construction; the getter reports it unchanged.
     */
    private final long ctime;
    /**
     * These three are separate from the constructor's series and model, and nothing here keeps the
     * two sets in step.
     */
    private String vehicleSeries;
    private String vehicleModel;
    private String vehicleConfig;

    /**
     * Leaves vehicleSeries, vehicleModel and vehicleConfig null.
     */
    public EcuConnectionInfoEntity(String series, String model, String ecuModel, int assemblyStyle, String protocol, long ctime) {
        this.series = series;
        this.model = model;
        this.ecuModel = ecuModel;
        this.assemblyStyle = assemblyStyle;
        this.protocol = protocol;
        this.ctime = ctime;
    }

    public String getSeries() {
        return series;
    }

    public String getModel() {
        return model;
    }

    public String getEcuModel() {
        return ecuModel;
    }

    public int getAssemblyStyle() {
        return assemblyStyle;
    }

    public String getProtocol() {
        return protocol;
    }

    /** When the connection was made, in milliseconds. */
    public long getCtime() {
        return ctime;
    }

    public String getVehicleSeries() {
        return vehicleSeries;
    }

    public void setVehicleSeries(String vehicleSeries) {
        this.vehicleSeries = vehicleSeries;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleConfig() {
        return vehicleConfig;
    }

    public void setVehicleConfig(String vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }
}
