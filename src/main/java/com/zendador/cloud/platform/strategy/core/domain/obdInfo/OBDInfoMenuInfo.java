package com.zendador.cloud.platform.strategy.core.domain.obdInfo;

/** An entry of the OBD information menu. */
public class OBDInfoMenuInfo {
}
