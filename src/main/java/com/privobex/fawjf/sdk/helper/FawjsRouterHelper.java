package com.privobex.fawjf.sdk.helper;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.privobex.fawjf.sdk.ui.activities.YqDtcItemActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.SpeedArgsActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.VhgSpeedArgsActivity;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelper;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultIniInfoActivity;
import com.zendador.cloud.platform.vhg.technician.ui.activities.DefaultVHGIniInfoActivity;

/**
 * Puts the app's pages that carry no @RouterName under the framework routes they replace, and
 * switches the speed-arguments and INI routes between the VCI page and the VHG page with the box
 * type (VCI until a box says otherwise).
 */
public class FawjsRouterHelper implements RouterHelper {

    private static final String SPEED_ARGS = "diagnosis$speed_args";
    private static final String INI_INFO = "diagnosis$ini_info";

    private static final FawjsRouterHelper INSTANCE = new FawjsRouterHelper();

    private FawjsRouterHelper() {
        Router.register("detection$dtc_item", YqDtcItemActivity.class);
        Router.register("detection$aux_diagnosis", YQAuxDiagnosisActivity.class);
        changeRouter(BoxDeviceType.VCI);
    }

    public static FawjsRouterHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void changeRouter(BoxDeviceType deviceType) {
        Router.register(SPEED_ARGS, deviceType == BoxDeviceType.VHG ? VhgSpeedArgsActivity.class : SpeedArgsActivity.class);
        Router.register(INI_INFO, deviceType == BoxDeviceType.VHG ? DefaultVHGIniInfoActivity.class : DefaultIniInfoActivity.class);
    }
}
