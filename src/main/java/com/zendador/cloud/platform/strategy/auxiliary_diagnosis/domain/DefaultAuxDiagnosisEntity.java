package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain;

import java.util.List;

/** A step of an auxiliary diagnosis: what to check, how, and the steps under it. */
public class DefaultAuxDiagnosisEntity {

    private String name;
    private String describe;
    private List<DefaultAuxDiagnosisEntity> children;

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public List<DefaultAuxDiagnosisEntity> getChildren() {
        return children;
    }
}
