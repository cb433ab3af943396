package com.privobex.fawjf.sdk.ui.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianOneKeyDiagnoseControllerImpl;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnoseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VehicleDiagnoseActivity page;

    @Before
    public void setUp() {
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        ControllerSupportWrapper.register(TechnicianOneKeyDiagnoseControllerImpl.class);
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
        RouterWrapper.newBuilder(app).setRouterName("app$home")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("vin", "LFWSRXSJ4L1A00001").build())
                .build().start();
        page = Robolectric.buildActivity(VehicleDiagnoseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Presses the button of the dialog shown last; its listener runs on the main looper. */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheVehicleAndAsksBeforeQuittingWithTheBoxStillPlugged() {
        assertEquals("VIN：LFWSRXSJ4L1A00001", ((TextView) page.findViewById(R.id.tv_vin)).getText().toString());
        ViewGroup menu = page.findViewById(R.id.ll_menu);
        assertEquals("ECU诊断", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("远程协助", ((Button) menu.getChildAt(3)).getText().toString());

        SdkDataHelper.get().saveAdvanceState(false);
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定退出诊断吗？", message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());

        // Cancel lets the question come again; a VCI box outside advance mode must be taken away first.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("请拔下车辆上的诊断盒", message());
        assertFalse(page.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nothingClosesItWhileDtcsAreReadButTheFinishEventDoes() {
        ((AbstractController<OneKeyDiagnoseDataModel>) ControllerSupportWrapper.getController("oneKeyDiagnoseController")).$model().setReading(true);
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());

        FinishVehicleDiagnoseEvent.get().post();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(page.isFinishing());
    }
}
