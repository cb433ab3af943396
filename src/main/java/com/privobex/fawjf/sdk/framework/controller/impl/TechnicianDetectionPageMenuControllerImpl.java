/*
 * Builds the detection page menu from a list of value keys. Each value that buildMenuInfo turns
 * into a non-null item is appended in order, and a speed arguments item goes directly after the
 * Ini power entry. A variance management item is then always added. In Diagnosis detection mode,
 * the OBD info item is also appended unless the SDK is VHG, and the data rewrite item unless it is
 * pre-diagnose.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;

import java.util.List;

public class TechnicianDetectionPageMenuControllerImpl extends DefaultDetectionPageMenuControllerImpl {

    @Override
    protected void onCreateMenuInfos(List<String> values, List<MenuInfo> menuInfos) {

        // Null or empty values skip the loop, but the later additions still run, so the list can
        // still get variance management and the diagnosis items.
        boolean isNotEmpty = values != null && values.size() > 0;
        if (isNotEmpty) {
            for (String value : values) {
                MenuInfo menuInfo = buildMenuInfo(value);
                // If the Ini value yields no item, its speed arguments item is not added either.
                if (menuInfo != null) {
                    menuInfos.add(menuInfo);
                    if (PowerType.Ini.getPowerName().equals(value)) {
                        /**
                         * 在 Ini 菜单后增加速度配置菜单
                         */
                        menuInfos.add(createSpeedArgsMenu());
                    }
                }
            }
        }
        /** 增加方差值读取管理 */
        addVarianceManagement(menuInfos);

        // Example: in Diagnosis mode with isVhg false and isPreDiagnose true, only the OBD info
        // item is appended here.
        if (ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Diagnosis) {

            SdkDataHelper helper = SdkDataHelper.get();
            if (!helper.isVhg()) {
                menuInfos.add(createObdInfoMenu());
            }
            if (!helper.isPreDiagnose()) {
                menuInfos.add(createDataRewriteMenu());
            }
        }
    }

    /**
     * Each builder method sets a name string, an icon, a data key that identifies the menu entry,
     * and enabled true.
     */
    protected MenuInfo<?> createSpeedArgsMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_speed_args_title)
                .withIconResId(R.drawable.ic_menu_detection_can)
                .withData("diagnosis$speed_args")
                .withEnable(true)
                .build();
    }

    protected MenuInfo<?> createObdInfoMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_main_menu_label_obd_info)
                .withIconResId(R.drawable.ic_detection_main_menu_obd_info)
                .withData("detection$obd_info")
                .withEnable(true)
                .build();
    }

    protected MenuInfo<?> createDataRewriteMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_eol_rewrite_title)
                .withIconResId(R.drawable.ic_menu_sjsx)
                .withData("detection$rewrite$vehicle")
                .withEnable(true)
                .build();
    }
}
