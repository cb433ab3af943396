/*
 * Builds the page menu straight through the router rather than the user's path, with the
 * technician page menu controller registered and the VHG and pre-diagnose states off. It then
 * checks the menu's eight labels in order, and that the last entry sets the detection type to
 * Rewrite and starts the ECU connection page. Finally it checks that the finish event closes the
 * menu.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bless.router.Router;
import com.privobex.fawjf.ids.event.FinishPageMenuEvent;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDetectionPageMenuControllerImpl;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnosisPageMenuActivityTest {

    @Test
    public void showsTheControllersMenuAndRewriteOpensTheEcuConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // The config and the controller registration come before the route is started, since the
        // page builds its menu from the registered controller.
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        ControllerSupportWrapper.register(TechnicianDetectionPageMenuControllerImpl.class);
        // Both states are saved false before the page is built; the expected label list below
        // holds for this state.
        SdkDataHelper.get().saveVhgState(false).savePreDiagnoseState(false);
        // The ECU connection is the manifest's page, not one another test put under the route.
        Router.register("detection$connect$vehicle", null);
        // Starting the route only records an intent on the application's shadow; the next line
        // turns it into a built activity.
        RouterWrapper.newBuilder(app).setRouterName("detection$diagnosis$vehicle").build().start();
        Intent started = shadowOf(app).getNextStartedActivity();
        VehicleDiagnosisPageMenuActivity page = Robolectric.buildActivity(VehicleDiagnosisPageMenuActivity.class, started).setup().get();

        ViewGroup menu = page.findViewById(R.id.ll_menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((Button) menu.getChildAt(i)).getText().toString());
        }
        // The comparison uses the list's toString form, so order counts: index 7 is 数据刷写, which
        // the next lines click.
        assertEquals("[读取故障码, 辅助诊断, INI信息, 车速参数配置, 参数曲线测试, 方差值读取管理, OBD信息, 数据刷写]", names.toString());

        View rewrite = menu.getChildAt(7);
        rewrite.performClick();
        // The click sets the detection type in ClientSettingsAgency, and the next started intent
        // must name the ECU connection page.
        assertEquals(DetectionType.Rewrite, ClientSettingsAgency.INSTANCE.get_detection_type());
        assertEquals(VehicleEcuSwitchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FinishPageMenuEvent.get().post();
        // The finish event reaches the page through the main looper, so the looper is idled before
        // checking that the page is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
