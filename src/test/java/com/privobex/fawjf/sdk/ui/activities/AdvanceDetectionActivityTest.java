/*
 * Tests the VIN-verification page that the plugin's diagnosis start opens. Each test starts the
 * server, runs openDiagnosis for tech01, and takes the started AdvanceDetectionActivity intent. It
 * re-initialises BoxClientConfig with this run's application before building the page. Tests type
 * a VIN, press verify and pick a menu entry. They then follow the connection status text, toasts,
 * dialogs, started pages, SdkDataHelper state and VhgStub's channel list. verify, click and
 * started all poll through await, which advances the main looper in 20 ms steps and sleeps so
 * background threads can finish, failing after 60 seconds.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCarBoxControllerImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import stub.VhgStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvanceDetectionActivityTest {
    /** The vehicle the box stand-in carries (series J6P); the platform knows it with an SDK version. */
    private static final String KNOWN_VIN = "LFWSRXSJ7P1A00004";

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The PageHost's activity is not used afterwards; started() reads the page from the
        // application's record of started activities.
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        Intent intent = started(AdvanceDetectionActivity.class);
        // The SDK keeps the application of the run that started it; each test has a new one.
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        activity = Robolectric.buildActivity(AdvanceDetectionActivity.class, intent).setup().get();
    }

    @Test
    public void knownVinConnectsAndOpensTheChosenFunction() {
        verify(KNOWN_VIN);
        // After verification the vehicle's model code shows in tv_model.
        assertEquals("CA4250P66K24T1E6", text(R.id.tv_model));
        click("ECU诊断");
        // ECU diagnosis opens VehicleEcuSwitchActivity with the vehicle's series and stores
        // DetectionType.Diagnosis in preferences.
        Intent opened = started(VehicleEcuSwitchActivity.class);
        assertEquals("J6P", opened.getStringExtra("series"));
        assertEquals(DetectionType.Diagnosis, PreferenceSettings.getInstance().obtainEnumInfo(DetectionType.class));
        await(() -> "已连接：T-BOX 4G".equals(text(R.id.tv_connect_status)));
        // Connecting opens a channel for the VIN, which VhgStub lists once it is done.
        await(() -> VhgStub.channels().contains(KNOWN_VIN));
    }

    @Test
    public void unknownVinShowsThePlatformMessage() {
        verify("LFWXXXXXX00000000");
        assertEquals("未找到该VIN的车辆", ShadowToast.getTextOfLatestToast());
        // A refused VIN leaves the brand field empty.
        assertEquals("", text(R.id.tv_brand));
    }

    @Test
    public void vehicleWithoutSdkVersionConnectsTheBoxChosenOnTheConnectPage() {
        // This vehicle has no SDK version, so ECU diagnosis goes through SdkConnectActivity, where
        // btn_sdk_first leads to the VCI box being connected.
        verify("LFWSRXSJ3M1A00002");
        click("ECU诊断");
        Robolectric.buildActivity(SdkConnectActivity.class, started(SdkConnectActivity.class)).setup().get()
                .findViewById(R.id.btn_sdk_first).performClick();
        await(() -> "已连接：VCI诊断盒".equals(text(R.id.tv_connect_status)));
    }

    @Test
    public void connectedBoxSwitchesToTheOtherType() {
        verify(KNOWN_VIN);
        click("ECU诊断");
        await(() -> "已连接：T-BOX 4G".equals(text(R.id.tv_connect_status)));
        // The switch button drops the T-BOX connection and connects the VCI box.
        activity.findViewById(R.id.btn_switch_vci).performClick();
        await(() -> "已连接：VCI诊断盒".equals(text(R.id.tv_connect_status)));
    }

    @Test
    public void vehicleTheBoxRefusesReportsTheFailure() {
        // The technician's controller gives every box vehicle the verified one's series and model;
        // the framework's keeps the box's own, so a vehicle the box lacks is refused.
        ControllerSupportWrapper.register(DefaultCarBoxControllerImpl.class);
        verify("LFWSRXSJ1M1A00001");
        click("ECU诊断");
        // The refusal toast names the vehicle's series and model, and the status stays
        // unconnected.
        await(() -> "无效的车辆信息：JH6/JH6-460".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未连接", text(R.id.tv_connect_status));
    }

    @Test
    public void leavingClearsTheVinAndStates() {
        verify(KNOWN_VIN);
        click("ECU诊断");
        await(() -> VhgStub.channels().contains(KNOWN_VIN));
        // Finishing clears the VIN and the vhg flag at once; the channel is closed afterwards, so
        // that part is awaited.
        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals("", SdkDataHelper.get().getVin());
        assertFalse(SdkDataHelper.get().isVhg());
        await(() -> VhgStub.channels().isEmpty());
    }

    @Test
    public void leavingWithAVciBoxAsksToTakeItAway() {
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
        // With a VCI device set, finish is held back: the page keeps running until the alert is
        // confirmed.
        activity.finish();
        assertFalse(activity.isFinishing());
        // ProgressDialog is itself an AlertDialog, so it is excluded to wait for the actual tips
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is what lets the page finish; the looper idle runs the finish it
        // posts.
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifiedVinsAreKeptNewestFirst() {
        verify("LFWSRXSJ3M1A00002");
        verify(KNOWN_VIN);
        ViewGroup history = activity.findViewById(R.id.ll_history);
        assertEquals(2, history.getChildCount());
        // The VIN verified last sits at index 0, so newer entries go on top.
        assertEquals(KNOWN_VIN, ((TextView) history.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void anotherTechnicianStartsWithoutTheVinsOfTheFirst() throws Exception {
        verify(KNOWN_VIN);
        // A second start for tech02 opens a new page; its empty history shows the verified VINs
        // are kept per technician.
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech02\"]"));
        activity = Robolectric.buildActivity(AdvanceDetectionActivity.class, started(AdvanceDetectionActivity.class)).setup().get();
        // The history loads after setup, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_history)).getChildCount());
    }

    private void verify(String vin) {
        ((TextView) activity.findViewById(R.id.et_vin)).setText(vin);
        activity.findViewById(R.id.btn_verify).performClick();
        // && binds tighter than ||: the wait ends on a toast shown while some dialog has been
        // shown (the refusal case), or on a filled brand field (success).
        await(() -> ShadowToast.shownToastCount() > 0 && !ShadowDialog.getShownDialogs().isEmpty() || !text(R.id.tv_brand).isEmpty());
    }

    private void click(String menu) {
        ViewGroup menus = activity.findViewById(R.id.ll_menu);
        for (int i = 0; i < menus.getChildCount(); i++) {
            Button button = (Button) menus.getChildAt(i);
            // contentEquals compares with the CharSequence the button returns without converting
            // it first.
            if (menu.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        fail("no menu " + menu);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next page opened of that class; pages of others opened before it are passed over. */
    private Intent started(Class<? extends Activity> page) {
        Intent[] found = new Intent[1];
        await(() -> {
            // Started intents are drained in order. Ones of other classes are consumed and
            // dropped, and the loop stops at the first match, so later intents stay queued.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = page.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the io threads and the main looper work until done holds. */
    private void await(BooleanSupplier done) {
        // The deadline is 60 seconds of real time, independent of the looper's clock.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idleFor moves the main looper's clock forward 20 ms and runs what falls due; the
            // sleep gives real background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
