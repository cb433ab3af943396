// Stand-in for the DCloud HTML5+ offline SDK entry (a host program): the host registers its
// running app and web views with start(); plugins look them up.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.Arrays;

public class SDK {

    private static IApp currentApp;
    private static final ArrayList<IWebview> webviews = new ArrayList<>();

    /** The host's part: the running app and the web views it shows. */
    public static void start(IApp app, IWebview... views) {
        currentApp = app;
        webviews.clear();
        webviews.addAll(Arrays.asList(views));
    }

    public static IApp obtainCurrentApp() {
        return currentApp;
    }

    public static ArrayList<IWebview> obtainAllIWebview() {
        return new ArrayList<>(webviews);
    }
}
