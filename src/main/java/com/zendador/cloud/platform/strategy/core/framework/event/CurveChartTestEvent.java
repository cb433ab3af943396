/*
 * Gives out the curve-chart test events only through static factories, because the constructor is
 * private.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusEvent;

/** Parameter-test curve chart: start a test, record the values. */
public class CurveChartTestEvent extends BusEvent<CurveChartTestEvent> {

    private CurveChartTestEvent(String name) {
        super(name);
    }

    /**
     * Each call builds a new event object; record does the same with its own name.
     */
    public static CurveChartTestEvent start() {
        return new CurveChartTestEvent("curve_chart_test.start");
    }

    public static CurveChartTestEvent record() {
        return new CurveChartTestEvent("curve_chart_test.record");
    }
}
