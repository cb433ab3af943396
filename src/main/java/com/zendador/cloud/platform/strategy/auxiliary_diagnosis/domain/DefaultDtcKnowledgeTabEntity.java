package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain;

/** One knowledge tab of a DTC: its title and text. */
public class DefaultDtcKnowledgeTabEntity {

    public String title;
    public String content;
}
