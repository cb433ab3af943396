package com.privobex.fawjf.sdk.event;

import com.zendador.sdk.rxbus.BusEvent;

/** Tells the auxiliary-diagnosis page what to show, with the models it shows. */
public class AuxDiagnosisEvent extends BusEvent<Object[]> {

    public enum Type {
        POST_SHOW_EMPTY
    }

    private AuxDiagnosisEvent(Type type) {
        super("aux_diagnosis." + type.name());
    }

    public static AuxDiagnosisEvent create(Type type) {
        return new AuxDiagnosisEvent(type);
    }
}
