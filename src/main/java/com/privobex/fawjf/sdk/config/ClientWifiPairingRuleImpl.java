package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Pairing rule for the client's own box Wi-Fi names. */
public class ClientWifiPairingRuleImpl implements ICarBoxPairingRule {
}
