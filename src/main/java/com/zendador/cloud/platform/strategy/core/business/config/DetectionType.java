package com.zendador.cloud.platform.strategy.core.business.config;

/** The detection chosen on the menu: diagnosis or rewrite. */
public enum DetectionType {
    Diagnosis, Rewrite
}
