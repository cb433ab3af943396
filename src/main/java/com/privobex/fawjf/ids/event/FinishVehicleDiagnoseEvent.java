/*
 * Offers a single shared bus event named vehicle_diagnose.finish; the private constructor leaves
 * get() as the only source, so every use shares that instance.
 */
package com.privobex.fawjf.ids.event;

import com.zendador.sdk.rxbus.BusEvent;

/** Closes the vehicle diagnosis page without its quit prompt. */
public class FinishVehicleDiagnoseEvent extends BusEvent<FinishVehicleDiagnoseEvent> {

    private FinishVehicleDiagnoseEvent(String name) {
        super(name);
    }

    private static final FinishVehicleDiagnoseEvent INSTANCE = new FinishVehicleDiagnoseEvent("vehicle_diagnose.finish");

    public static FinishVehicleDiagnoseEvent get() {
        return INSTANCE;
    }
}
