package com.zendador.cloud.platform.strategy.core.collection;

/** What is collected of the vehicle being diagnosed for the records: its VIN and terminal number. */
public class DataCollection {

    private static final DataCollection INSTANCE = new DataCollection();

    private volatile String vin;
    private volatile String commNo;

    public static DataCollection get() {
        return INSTANCE;
    }

    /** Forgets the previous vehicle. */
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
