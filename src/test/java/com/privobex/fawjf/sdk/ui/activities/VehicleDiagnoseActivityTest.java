package com.privobex.fawjf.sdk.ui.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.event.UpdateVehicleDtcInfoEvent;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;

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
        RouterWrapper.newBuilder(app).setRouterName("app$home")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("vin", "LFWSRXSJ4L1A00001").build())
                .build().start();
        Intent started = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(VehicleDiagnoseActivity.class, started).setup().get();
    }

    /** Presses the button of the dialog shown last; its listener runs on the main looper. */
    private static void press(int button) {
        latest().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backAsksToQuitAndWithAVciBoxAsksToTakeItAway() {
        SdkDataHelper.get().saveAdvanceState(false);
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);

        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定退出诊断吗？", message(latest()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());

        // Cancel lets the question come again.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("请拔下车辆上的诊断盒", message(latest()));
        assertFalse(page.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    public void nothingClosesItWhileDtcsAreReadAndTheEventClosesItWithoutAsking() {
        OneKeyDiagnoseDataModel reading = new OneKeyDiagnoseDataModel();
        reading.setReading(true);
        UpdateVehicleDtcInfoEvent.create().post(reading);
        shadowOf(Looper.getMainLooper()).idle();
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());

        FinishVehicleDiagnoseEvent.get().post();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(page.isFinishing());
    }
}
