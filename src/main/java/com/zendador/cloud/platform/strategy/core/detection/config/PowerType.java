/*
 * Each constant ties a detection function to its string name, to the string and drawable resources
 * of its menu entry, and to the route of its page. The getters only read these fixed values, so
 * adding a function means adding a constant with all four values.
 */
package com.zendador.cloud.platform.strategy.core.detection.config;

import com.zendador.cloud.platform.strategy.core.R;

/** The detection functions (powers) of a connected ECU: the name each is known by, its menu entry and route. */
public enum PowerType {
    /**
     * Route names take the form module$page; Ini opens under diagnosis, while the other three open
     * under detection.
     */
    Dtc("dtc", R.string.detection_menu_dtc, R.drawable.ic_menu_dtc, "detection$dtc_item"),
    AuxDiagnosis("aux_diagnosis", R.string.detection_menu_aux_diagnosis, R.drawable.ic_menu_aux_diagnosis, "detection$aux_diagnosis"),
    Ini("ini", R.string.detection_menu_ini, R.drawable.ic_menu_ini, "diagnosis$ini_info"),
    ParameterTest("parameter_test", R.string.detection_menu_parameter_test, R.drawable.ic_menu_parameter_test, "detection$parameter_test");

    private final String powerName;
    private final int nameResId;
    private final int iconResId;
    private final String routerName;

    PowerType(String powerName, int nameResId, int iconResId, String routerName) {
        this.powerName = powerName;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.routerName = routerName;
    }

    public String getPowerName() {
        return powerName;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getRouterName() {
        return routerName;
    }
}
