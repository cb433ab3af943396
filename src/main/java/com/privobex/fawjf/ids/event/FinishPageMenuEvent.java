/*
 * Offers a single shared bus event named page_menu.finish; the private constructor leaves get() as
 * the only source.
 */
package com.privobex.fawjf.ids.event;

import com.zendador.sdk.rxbus.BusEvent;

/** Closes the detection page menu. */
public class FinishPageMenuEvent extends BusEvent<FinishPageMenuEvent> {

    private FinishPageMenuEvent(String name) {
        super(name);
    }

    private static final FinishPageMenuEvent INSTANCE = new FinishPageMenuEvent("page_menu.finish");

    public static FinishPageMenuEvent get() {
        return INSTANCE;
    }
}
