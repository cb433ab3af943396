/*
 * Holds the client's environment settings, all set through the Builder; only dataDir and the
 * assembly list are read back through getters. A Builder first copies every field of a base
 * config, usually DEFAULT, then its setters overwrite that copy, and create returns it. The copy
 * is shallow: the carBoxTypes set, the wifiNameRules array and the assembly list are the same
 * objects as in the base.
 */
package com.privobex.ids.configuration;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The client's environment: data folder, box connections and pairing rules, the ECU assemblies it knows. */
public class EnvConfig {

    /**
     * Base config whose values are exactly the field initialisers below.
     */
    public static final EnvConfig DEFAULT = new EnvConfig();

    private boolean debug;
    private String dataDir;
    /**
     * Defaults are Wi-Fi only, no pairing rules, a curve limit of 5 and an empty assembly list;
     * dataDir and customerName start out null.
     */
    private Set<BoxConnectType> carBoxTypes = Collections.singleton(BoxConnectType.WIFI);
    private ICarBoxPairingRule[] wifiNameRules = new ICarBoxPairingRule[0];
    private String customerName;
    private boolean hasArbitrationOperation;
    private boolean autoReloadCarBox;
    private boolean parameterTestCanCancelAll;
    private int parameterTestCurveMaxNum = 5;
    private List<VehicleAssemblyMatch> vehicleAssemblyMatchList = Collections.emptyList();

    public String getDataDir() {
        return dataDir;
    }

    public List<VehicleAssemblyMatch> getVehicleAssemblyMatchList() {
        return vehicleAssemblyMatchList;
    }

    /** Starts from a copy of base; each setter changes the copy only. */
    public static class Builder {
        /**
         * Calling a setter after create still changes the config that create already returned,
         * because both are this same object.
         */
        private final EnvConfig config = new EnvConfig();

        /**
         * Every field is copied by hand here. A field added to EnvConfig must also be added here,
         * or each Builder resets it to its initialiser.
         */
        public Builder(EnvConfig base) {
            config.debug = base.debug;
            config.dataDir = base.dataDir;
            config.carBoxTypes = base.carBoxTypes;
            config.wifiNameRules = base.wifiNameRules;
            config.customerName = base.customerName;
            config.hasArbitrationOperation = base.hasArbitrationOperation;
            config.autoReloadCarBox = base.autoReloadCarBox;
            config.parameterTestCanCancelAll = base.parameterTestCanCancelAll;
            config.parameterTestCurveMaxNum = base.parameterTestCurveMaxNum;
            config.vehicleAssemblyMatchList = base.vehicleAssemblyMatchList;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            config.dataDir = dataDir;
            return this;
        }

        public Builder setCarBoxTypes(Set<BoxConnectType> carBoxTypes) {
            config.carBoxTypes = carBoxTypes;
            return this;
        }

        public Builder setWifiNameRules(ICarBoxPairingRule[] wifiNameRules) {
            config.wifiNameRules = wifiNameRules;
            return this;
        }

        public Builder setCustomerName(String customerName) {
            config.customerName = customerName;
            return this;
        }

        public Builder setHasArbitrationOperation(boolean hasArbitrationOperation) {
            config.hasArbitrationOperation = hasArbitrationOperation;
            return this;
        }

        public Builder setAutoReloadCarBox(boolean autoReloadCarBox) {
            config.autoReloadCarBox = autoReloadCarBox;
            return this;
        }

        public Builder setParameterTestCanCancelAll(boolean parameterTestCanCancelAll) {
            config.parameterTestCanCancelAll = parameterTestCanCancelAll;
            return this;
        }

        public Builder setParameterTestCurveMaxNum(int parameterTestCurveMaxNum) {
            config.parameterTestCurveMaxNum = parameterTestCurveMaxNum;
            return this;
        }

        public Builder setVehicleAssemblyMatchList(List<VehicleAssemblyMatch> vehicleAssemblyMatchList) {
            config.vehicleAssemblyMatchList = vehicleAssemblyMatchList;
            return this;
        }

        public EnvConfig create() {
            return config;
        }
    }
}
