package com.zendador.cloud.platform.strategy.core.business.config;

/** Whether the client diagnoses whole vehicles or single assemblies (ECUs). */
public enum ClientFunctionMode {
    Vehicle, Assembly
}
