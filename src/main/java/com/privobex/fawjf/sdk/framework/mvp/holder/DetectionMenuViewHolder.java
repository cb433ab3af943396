/*
 * setMenus turns MenuInfo entries into buttons, copying the label, left icon and enabled state. A
 * tap turns the entry's data into a route name and passes it to open. open gathers the parameters,
 * swaps the two detection routes for the connect route, checks that the router can resolve the
 * route, and only then starts it from the fragment.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bless.router.Router;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;
import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu entries as buttons; each opens the route its data names, with the vehicle's VIN, series and
 * model and the signed-in user as its technicianId. Diagnosis and rewrite save their detection type
 * and open the ECU connection, as the diagnostic device screen does.
 */
public class DetectionMenuViewHolder {

    private final Fragment fragment;
    private final LinearLayout llMenu;
    private final UiHelper uiHelper;

    public DetectionMenuViewHolder(Fragment fragment, LinearLayout llMenu, UiHelper uiHelper) {
        this.fragment = fragment;
        this.llMenu = llMenu;
        this.uiHelper = uiHelper;
    }

    public void setMenus(List<MenuInfo> menuInfos) {
        // The layout is cleared first, so each call shows exactly the menus given.
        llMenu.removeAllViews();
        for (MenuInfo menuInfo : menuInfos) {
            Button button = new Button(llMenu.getContext());
            button.setText(menuInfo.getNameResId());
            button.setCompoundDrawablesWithIntrinsicBounds(menuInfo.getIconResId(), 0, 0, 0);
            button.setEnabled(menuInfo.isEnable());
            // String.valueOf turns the data into the route name; null data becomes the text
            // "null".
            button.setOnClickListener(v -> open(String.valueOf(menuInfo.getData())));
            llMenu.addView(button);
        }
    }

    public void open(String routerName) {
        // A key is added only when its source exists. Without a current vehicle the route gets no
        // vin, series or model, and without a user it gets no technicianId.
        Map<String, String> params = new HashMap<>();
        VHGVehicleEntity vehicle = VehicleInfoHelper.getInstance().getVehicle();
        if (vehicle != null) {
            params.put("vin", vehicle.getVin());
            params.put("series", vehicle.getVehicleSeries());
            params.put("model", vehicle.getVehicleModel());
        }
        UserInfoEntityImpl user = new UserInfoDataModel().getUserInfo();
        if (user != null) {
            params.put("technicianId", user.getUserName());
        }
        // Example: "detection$rewrite$vehicle" saves DetectionType.Rewrite and opens
        // "detection$connect$vehicle" instead. Both detection routes share the connect route and
        // differ only in the type saved.
        if ("detection$diagnosis$vehicle".equals(routerName)) {
            PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
            routerName = "detection$connect$vehicle";
        } else if ("detection$rewrite$vehicle".equals(routerName)) {
            PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
            routerName = "detection$connect$vehicle";
        }
        // A route that does not resolve shows a toast and returns before any navigation, so
        // RouterWrapper is only started with a name the router knows.
        if (Router.resolve(llMenu.getContext(), routerName) == null) {
            uiHelper.showToast(R.string.detection_menu_unsupported);
            return;
        }
        RouterWrapper.newBuilder(fragment).setRouterName(routerName).setParams(params).build().start();
    }
}
