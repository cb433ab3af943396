package com.zendador.cloud.platform.strategy.core.bean;

import java.util.HashMap;
import java.util.Map;

/** A detection function of the menu: the route it opens and the parameters that go with it. */
public class DetectionMenuData {

    private final String routerName;
    private final Map<String, String> param = new HashMap<>();

    public DetectionMenuData(String routerName) {
        this.routerName = routerName;
    }

    public String getRouterName() {
        return routerName;
    }

    public Map<String, String> getParam() {
        return param;
    }
}
