package com.privobex.ids.configuration;

/** The client's optional modules; the app takes the default set. */
public class ModuleConfig {

    public static class Builder {
        public ModuleConfig create() {
            return new ModuleConfig();
        }
    }
}
