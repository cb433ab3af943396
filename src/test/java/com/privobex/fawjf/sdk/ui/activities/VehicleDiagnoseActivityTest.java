/*
 * Exercises the vehicle diagnosis home, reached from the plugin's diagnosis start through the
 * device screen's first menu entry for a verified VIN. setUp keeps the device screen's controller
 * and the home, so tests can quit the home and then resume the device screen. The helpers poll the
 * main looper, take started intents off the application's shadow queue and act on the latest alert
 * dialog. The tests cover the quit prompts, the one-key diagnosis flow into the DTC item page, the
 * position upload, the device name, reconnecting after quitting, and quitting after a remote
 * session's hang-up.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.ui.activities.remote.RemoteCallingActivity;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleDiagnoseActivityTest {

    /**
     * This run's Robolectric application, used to initialise the SDK config and to read the
     * intents the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VehicleDiagnoseActivity page;
    /**
     * Kept as a controller so tests can pause and resume the device screen after the home has
     * closed.
     */
    private ActivityController<AdvanceDetectionActivity> device;

    /** Reached as the app reaches it: the plugin's diagnosis start, the device screen's 整车诊断 for a verified VIN. */
    @Before
    public void setUp() throws Exception {
        // The server and plugin start come first; openDiagnosis then starts the device screen that
        // started() picks up below.
        StubServer.start();
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        // The SDK is initialised with this run's application before the device screen is built.
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        // The intent comes from started, so the device screen receives what openDiagnosis put into
        // it rather than an empty intent.
        device = Robolectric.buildActivity(AdvanceDetectionActivity.class, started(AdvanceDetectionActivity.class)).setup();
        ((TextView) device.get().findViewById(R.id.et_vin)).setText("LFWSRXSJ7P1A00004");
        device.get().findViewById(R.id.btn_verify).performClick();
        TextView brand = device.get().findViewById(R.id.tv_brand);
        // The verify result arrives from background work; await pumps the main looper until the
        // brand text appears.
        await(() -> brand.getText().length() > 0);
        ViewGroup menu = device.get().findViewById(R.id.ll_menu);
        // Child 0 of the device screen's menu is the entry that opens the home.
        menu.getChildAt(0).performClick();
        // The home is built from the intent the device screen's click started, so it carries the
        // verified vehicle.
        page = Robolectric.buildActivity(VehicleDiagnoseActivity.class, started(VehicleDiagnoseActivity.class)).setup().get();
    }

    /** The next page opened of that class, once the background work has brought it. */
    private Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains started intents as PageMenuPowersTest.open does; intents for other classes
            // are consumed and dropped.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        // await returns silently when it runs out of rounds, so a page that never starts fails
        // here, with the class name as the message.
        assertNotNull(type.getName(), found[0]);
        return found[0];
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 rounds of 20 ms sleep plus a looper idle, giving up after about 20 s of
        // sleeping. It reports nothing on timeout, so callers must assert the outcome themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling runs the main-thread tasks posted since the last round; without it, results
            // handed back from background work would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses the button of the dialog shown last; its listener runs on the main looper. */
    private static void press(int button) {
        // Reading the button from ShadowAlertDialog means it acts on whichever alert dialog was
        // created last, not on one the caller holds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // The text of the latest alert dialog, read from the platform's message view.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the home's entry of that label. */
    private void tap(String label) {
        // Unlike PageMenuPowersTest's tap, this one clicks every entry with the label and does
        // nothing if none matches. A missing entry only shows up in later assertions. It always
        // acts on the first home held in page.
        ViewGroup menu = page.findViewById(R.id.ll_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.contentEquals(((Button) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void showsTheVehicleAndAsksBeforeQuittingWithTheBoxStillPlugged() {
        // The full-width colon after VIN is part of the expected text.
        assertEquals("VIN：LFWSRXSJ7P1A00004", ((TextView) page.findViewById(R.id.tv_vin)).getText().toString());
        ViewGroup menu = page.findViewById(R.id.ll_menu);
        // Entry 0 is ECU诊断 and entry 2 is 远程协助; the one-key and position entries are reached by
        // label elsewhere.
        assertEquals("ECU诊断", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("远程协助", ((Button) menu.getChildAt(2)).getText().toString());

        // With advance state off and a VCI box connected, quitting asks a second question after
        // the first is confirmed.
        SdkDataHelper.get().saveAdvanceState(false);
        DeviceConnectHelper.getInstance().setConnectDeviceType(CarBoxDeviceType.VCI);
        // finish() on the home does not close it: it shows the quit question, which appears once
        // the looper is idled.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定退出诊断吗？", message());
        // The negative button cancels, and the page stays open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());

        // Cancel lets the question come again; a VCI box outside advance mode must be taken away first.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // idle() alone runs only tasks due now; the unplug prompt is expected only after the clock
        // has moved 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("请拔下车辆上的诊断盒", message());
        assertFalse(page.isFinishing());
        // Confirming the unplug prompt is what finally finishes the page.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nothingClosesItWhileDtcsAreReadButTheFinishEventDoes() {
        ((AbstractController<OneKeyDiagnoseDataModel>) ControllerSupportWrapper.getController("oneKeyDiagnoseController")).$model().setReading(true);
        // The one-key controller's model is marked as reading. The last dialog is captured first
        // so the test can prove finish() shows no new one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with the dialog captured before finish() proves no prompt appeared, whether or
        // not an earlier dialog exists.
        assertSame("no quit prompt", shown, ShadowAlertDialog.getLatestAlertDialog());

        // The finish event closes the home even while a read is marked running, and still without
        // a prompt.
        FinishVehicleDiagnoseEvent.get().post();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(page.isFinishing());
    }

    /** After a read without a connected ECU, whose message the codes' model keeps: the one-key codes, one chosen, the page closed. */
    @Test
    public void oneKeyDiagnosisReadsTheVehiclesEcusChannelByChannelAndOpensTheCodesFound() throws Exception {
        // With the ECU disconnected, the DTC controller's read fails, and its model keeps 未连接ECU
        // as the message. The item page must later not show that message.
        CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
        DefaultDtcInfoControllerImpl dtc = (DefaultDtcInfoControllerImpl) ControllerSupportWrapper.getController("dtcController");
        // The callback is empty; the outcome is read from the model instead.
        dtc.readDtc(DtcType.A).execute(read -> {
        });
        await(() -> "未连接ECU".equals(dtc.$model().getMessage()));
        // A home the read does not run on, as a remote session's default page leaves one.
        Robolectric.buildActivity(VehicleDiagnoseActivity.class).setup();
        // tap acts on the first home held in page, not on the second home just built, which only
        // has to exist underneath.
        tap("一键诊断");
        // The one-key flow starts the DTC item page; started waits for it.
        Intent codes = started(DtcItemActivity.class);
        // The latest progress dialog's text reports 1 of 2 ECUs read.
        assertEquals("一键诊断：已读取1/2个ECU", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // By then no progress dialog may still be showing, including one on the second home.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no home is left under a progress", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        DtcItemActivity item = Robolectric.buildActivity(DtcItemActivity.class, codes).setup().get();
        // The current and history tabs are hidden for one-key results.
        assertEquals(View.GONE, item.findViewById(R.id.dtc_item_current).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.dtc_item_history).getVisibility());
        ListView list = item.findViewById(R.id.dtc_item_list);
        // The 4 codes come from more than one ECU: row 0 is P0087 and row 3 is P0700.
        assertEquals(4, list.getCount());
        assertEquals("P0087  燃油轨压力低于下限", list.getItemAtPosition(0));
        assertEquals("P0700  变速器控制系统故障", list.getItemAtPosition(3));
        // The codes of different ECUs are told apart: the one tapped is the one shown, without the read's message.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // performItemClick with a null view, position 3 and id 3 fires the list's item listener as
        // if row 3 were tapped.
        list.performItemClick(null, 3, 3);
        TextView detail = item.findViewById(R.id.dtc_item_detail_text);
        await(() -> detail.length() > 0);
        assertTrue(detail.getText().toString().startsWith("P0700"));
        // The latest alert dialog is unchanged, so the read's message was not shown as a dialog.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // The first finish() does not finish the item page at once: the item is closed first, and
        // the page finishes afterwards.
        item.finish();
        assertFalse("the item is closed first", item.isFinishing());
        await(item::isFinishing);
        // Closing clears the selected item from the DTC model.
        assertNull(dtc.$model().getSelectedItem());
    }

    @Test
    public void vehiclePositionOpensTheUploadForTheVerifiedVin() throws Exception {
        tap("车辆位置");
        Intent opened = started(LocationActivity.class);
        // The technician id given to openDiagnosis in setUp reaches the location page as the
        // technicianId extra.
        assertEquals("the upload's technician", "tech01", opened.getStringExtra("technicianId"));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, opened).setup().get();
        TextView vin = location.findViewById(R.id.tv_vin);
        // The location page fills the VIN asynchronously.
        await(() -> vin.length() > 0);
        assertEquals("LFWSRXSJ7P1A00004", vin.getText().toString());
    }

    /** Over the T-BOX, as the device screen names it; OBD needs the VCI box, so the home has no entry for it. */
    @Test
    public void namesTheTBoxAsTheDeviceScreenDoesAndOffersNoObdOverIt() {
        // The home names the device in the same form the device screen uses.
        assertEquals("已连接：T-BOX 4G", ((TextView) page.findViewById(R.id.tv_device)).getText().toString());
        ViewGroup menu = page.findViewById(R.id.ll_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // No entry may carry the OBD label, checked button by button.
            assertFalse("OBD信息".contentEquals(((Button) menu.getChildAt(i)).getText()));
        }
    }

    @Test
    public void afterQuittingTheDeviceScreenConnectsTheVerifiedVehicleAgain() throws InterruptedException {
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // With no advance or VCI setting made in this test, one confirmation is enough to finish
        // the home, unlike the unplug case above.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
        // Pausing and resuming the device screen replays its return from the home. Its first entry
        // must then start another home.
        device.pause().resume();
        ((ViewGroup) device.get().findViewById(R.id.ll_menu)).getChildAt(0).performClick();
        assertNotNull(started(VehicleDiagnoseActivity.class));
    }

    /** A remote session's default page over the home: after 挂断, quitting it closes the first home too, without its prompt. */
    @Test
    public void quittingTheSessionsHomeAfterHangingUpClosesTheFirstHome() throws InterruptedException {
        // Remote mode is on before the second home is built, so it acts as the session's default
        // page over the first home.
        RemoteAgency.getInstance().setRemoteMode(true);
        ActivityController<VehicleDiagnoseActivity> session = Robolectric.buildActivity(VehicleDiagnoseActivity.class).setup();
        // Back on the session's home starts RemoteCallingActivity, whose remote_page_button is
        // then clicked to hang up.
        session.get().onBackPressed();
        session.pause();
        Robolectric.buildActivity(RemoteCallingActivity.class, started(RemoteCallingActivity.class)).setup().get().findViewById(R.id.remote_page_button).performClick();
        // The resumed session home is quit: its single prompt is taken, and confirming it must
        // also finish the first home.
        session.resume().get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(page.isFinishing());
        // The latest alert dialog is still the one confirmed, so closing the first home asked
        // nothing more.
        assertSame("no second quit prompt", prompt, ShadowAlertDialog.getLatestAlertDialog());
        // After both homes close, the device screen must still be able to start a fresh home.
        device.pause().resume();
        ((ViewGroup) device.get().findViewById(R.id.ll_menu)).getChildAt(0).performClick();
        assertNotNull(started(VehicleDiagnoseActivity.class));
    }
}
