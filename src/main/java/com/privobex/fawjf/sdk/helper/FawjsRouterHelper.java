package com.privobex.fawjf.sdk.helper;

import android.app.Activity;
import android.util.Log;

import com.bless.router.Router;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelper;

/**
 * Puts the app's pages that carry no @RouterName under the framework routes they replace, and
 * switches the speed-arguments route between the VCI page and the VHG page with the box type (VCI
 * until a box says otherwise).
 */
public class FawjsRouterHelper implements RouterHelper {

    private static final String SPEED_ARGS = "diagnosis$speed_args";
    private static final String PAGES = "com.privobex.fawjf.sdk.ui.activities.";

    private static final FawjsRouterHelper INSTANCE = new FawjsRouterHelper();

    private FawjsRouterHelper() {
        register("detection$dtc_item", PAGES + "YqDtcItemActivity");
        register("detection$aux_diagnosis", PAGES + "YQAuxDiagnosisActivity");
        changeRouter(BoxDeviceType.VCI);
    }

    public static FawjsRouterHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void changeRouter(BoxDeviceType deviceType) {
        register(SPEED_ARGS, PAGES + (deviceType == BoxDeviceType.VHG ? "ini.VhgSpeedArgsActivity" : "ini.SpeedArgsActivity"));
    }

    /** A page not in this build leaves the route to the pages that carry its name. */
    private static void register(String routerName, String page) {
        Class<? extends Activity> activity = null;
        try {
            activity = Class.forName(page).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Log.w("Router", "page of route " + routerName + " is not in this build: " + page);
        }
        Router.register(routerName, activity);
    }
}
