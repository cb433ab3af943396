package com.zendador.cloud.platform.strategy.core.business.config.rules;

/** A rule by which the client recognises a car box's Wi-Fi name. */
public interface ICarBoxPairingRule {
}
