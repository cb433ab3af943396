package com.qm.dms.mobile.jfcx.dealer.store;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs one plugin call as the host would: {@code <method> [JSON array of the page's arguments]},
 * e.g. {@code getLocation '["order.html","onLocation",0]'}. See HostRun.
 */
public class Host {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("host.method", args[0]);
        System.setProperty("host.args", args.length > 1 ? args[1] : "[]");
        Result result = new JUnitCore().run(HostRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
