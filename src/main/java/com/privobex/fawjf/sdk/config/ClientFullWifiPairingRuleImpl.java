package com.privobex.fawjf.sdk.config;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;

/** Pairing rule for the client's box Wi-Fi names in full form. */
public class ClientFullWifiPairingRuleImpl implements ICarBoxPairingRule {
}
