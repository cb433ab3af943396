/*
 * Holds the settings passed to RXDClient.init, filled through the nested Builder, whose setters
 * each write one field and return the builder for chaining. create hands back the same instance,
 * so calling it twice gives one shared object, and later builder calls still change it.
 */
package com.privobex.ids;

import com.privobex.ids.configuration.AppCrashConfig;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.ModuleConfig;
import com.privobex.ids.configuration.SupplierType;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;

/** What RXDClient.init is started with. */
public class RXDClientConfig {

    /**
     * Defaults to EnvConfig.DEFAULT, so init can read the data folder and assemblies even when no
     * env config was set, unless setEnvConfig is given null.
     */
    private EnvConfig envConfig = EnvConfig.DEFAULT;
    private ProjectExtensionConfig projectExtensionConfig;
    /**
     * May stay null; init installs it only when it is present.
     */
    private AppCrashConfig crashConfig;
    private ModuleConfig moduleConfig;
    private SupplierType supplierType = SupplierType.VEHICLE;

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    public AppCrashConfig getCrashConfig() {
        return crashConfig;
    }

    public static class Builder {
        private final RXDClientConfig config = new RXDClientConfig();

        public Builder setEnvConfig(EnvConfig envConfig) {
            config.envConfig = envConfig;
            return this;
        }

        public Builder setProjectExtensionConfig(ProjectExtensionConfig projectExtensionConfig) {
            config.projectExtensionConfig = projectExtensionConfig;
            return this;
        }

        public Builder setCrashConfig(AppCrashConfig crashConfig) {
            config.crashConfig = crashConfig;
            return this;
        }

        public Builder setModuleConfig(ModuleConfig moduleConfig) {
            config.moduleConfig = moduleConfig;
            return this;
        }

        public Builder setSupplierType(SupplierType supplierType) {
            config.supplierType = supplierType;
            return this;
        }

        public RXDClientConfig create() {
            return config;
        }
    }
}
