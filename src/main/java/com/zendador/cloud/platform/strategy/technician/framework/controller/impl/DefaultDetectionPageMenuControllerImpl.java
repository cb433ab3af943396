/*
 * Builds the detection page's menu. getMenuInfos collects the name of every PowerType in the
 * enum's declaration order and hands the names to onCreateMenuInfos. That method turns each name
 * into an enabled entry through buildMenuInfo, then appends the fixed variance-management entry.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.ArrayList;
import java.util.List;

/** The function menu of the detection page: an entry per power, then variance management; each entry carries its route. */
@Controller(name = "detectionPageMenuController")
public class DefaultDetectionPageMenuControllerImpl {

    /** The menu of the framework's powers. */
    public List<MenuInfo> getMenuInfos() {
        // Plain names rather than PowerType values reach onCreateMenuInfos, so an override can
        // drop or reorder them before buildMenuInfo maps each name back to its power.
        List<String> values = new ArrayList<>();
        for (PowerType powerType : PowerType.values()) {
            values.add(powerType.getPowerName());
        }
        List<MenuInfo> menuInfos = new ArrayList<>();
        onCreateMenuInfos(values, menuInfos);
        return menuInfos;
    }

    protected void onCreateMenuInfos(List<String> values, List<MenuInfo> menuInfos) {
        for (String value : values) {
            MenuInfo menuInfo = buildMenuInfo(value);
            // A name that matches no power yields null and is skipped. Because variance management
            // is added after the loop, it always comes last.
            if (menuInfo != null) {
                menuInfos.add(menuInfo);
            }
        }
        addVarianceManagement(menuInfos);
    }

    /** The entry of the power of that name; null for a name no power has. */
    public MenuInfo buildMenuInfo(String value) {
        // A linear search where the first power whose name equals the value wins. A null value
        // matches nothing and returns null. The power's route name becomes the entry's data.
        for (PowerType powerType : PowerType.values()) {
            if (powerType.getPowerName().equals(value)) {
                return MenuInfo.newBuilder()
                        .withNameResId(powerType.getNameResId())
                        .withIconResId(powerType.getIconResId())
                        .withData(powerType.getRouterName())
                        .withEnable(true)
                        .build();
            }
        }
        return null;
    }

    public void addVarianceManagement(List<MenuInfo> menuInfos) {
        menuInfos.add(MenuInfo.newBuilder()
                .withNameResId(R.string.detection_menu_variance)
                .withIconResId(R.drawable.ic_menu_variance)
                .withData("detection$variance_management")
                .withEnable(true)
                .build());
    }
}
