package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Pairing rule for the Wi-Fi names of ZHT boxes. */
public class ZHTBoxPairingRule implements ICarBoxPairingRule {
}
