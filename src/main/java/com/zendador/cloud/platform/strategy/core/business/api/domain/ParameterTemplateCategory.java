package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** What a test template is for. */
public enum ParameterTemplateCategory {
    ParameterTest
}
