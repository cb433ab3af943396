package com.zendador.cloud.platform.strategy.core.collection;

/** What is recorded of the vehicle being diagnosed: its VIN and communication number. */
public class DataCollection {

    private static final DataCollection INSTANCE = new DataCollection();

    private volatile String vin;
    private volatile String commNo;

    public static DataCollection get() {
        return INSTANCE;
    }

    /** Forgets the former vehicle's record. */
    public DataCollection clearCache() {
        vin = null;
        commNo = null;
        return this;
    }

    public DataCollection setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public DataCollection setCommNo(String commNo) {
        this.commNo = commNo;
        return this;
    }
}
