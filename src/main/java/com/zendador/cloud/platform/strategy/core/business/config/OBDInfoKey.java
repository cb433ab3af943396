package com.zendador.cloud.platform.strategy.core.business.config;

/** Keys of the OBD information pages. */
public interface OBDInfoKey {

    /** Read the parameters once, or keep reading them in a loop. */
    enum ReadMethod {
        SINGLE, LOOP
    }
}
