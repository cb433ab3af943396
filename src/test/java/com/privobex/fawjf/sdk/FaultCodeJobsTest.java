/*
 * End-to-end Robolectric tests of the fault-code, DPF and OBD screens and controllers, run against
 * the StubServer that setUp starts. setUp initialises the client as a technician, registers the
 * three controllers, and connects EDC17CV44, saving it as the target ECU. Tests either build pages
 * directly or follow a user's path. DmsPlugin opens the diagnostic device screen, the VIN is
 * verified, a menu is tapped, and each started intent is picked out and built. Results arrive
 * asynchronously, so every check goes through waitFor, which sleeps and drains the main looper
 * until a condition holds.
 */
package com.privobex.fawjf.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDtcInfoControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.AdvanceDetectionActivity;
import com.privobex.fawjf.sdk.ui.activities.DtcItemActivity;
import com.privobex.fawjf.sdk.ui.activities.ObdInfoActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.privobex.fawjf.sdk.ui.activities.YqDtcItemActivity;
import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaultCodeJobsTest {

    /**
     * JUnit creates a new instance for each test, so this field holds each test's own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ECU connected on the box and saved as the target, as the ECU connection leaves it. */
    @Before
    public void setUp() throws Exception {
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        for (Class<?> controller : new Class<?>[]{TechnicianDtcInfoControllerImpl.class, TechnicianDpfControllerImpl.class,
                TechnicianObdInfoBaseControllerImpl.class}) {
            // Registration lets the tests look controllers up by name through
            // ControllerSupportWrapper.getController, as the OBD and DPF tests do.
            ControllerSupportWrapper.register(controller);
        }
        connectEcu();
    }

    private static void connectEcu() {
        // execute runs the connect call and returns its result; the result's info is then copied
        // into a target record.
        EcuInfoJsonResult ecu = CarBoxManager.getInstance().getEcuAction().connectEcu("EDC17CV44", 1).execute();
        DiagnoseEcuInfoCompat target = new DiagnoseEcuInfoCompat();
        target.copyAttributes(ecu.info);
        PreferenceSettings.getInstance().saveTargetInfo(target);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus a main-looper drain, about five seconds in all.
        // Draining the looper delivers results posted to the main thread while the test waits.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked again after the loop, so a timeout fails here instead of
        // returning with the condition still false.
        assertTrue(done.getAsBoolean());
    }

    private static <T> T run(DataModelObservable<T> operation) throws InterruptedException {
        // execute hands its model to the callback. A null delivery looks the same as no delivery,
        // so this helper only suits operations that deliver a non-null model.
        AtomicReference<T> delivered = new AtomicReference<>();
        operation.execute(delivered::set);
        waitFor(() -> delivered.get() != null);
        return delivered.get();
    }

    private <A extends Activity> A open(String routerName, Class<A> page) {
        // Passes showBottomBar=false as a router parameter; the aux-diagnosis test checks that it
        // hides the codes page's bottom bar.
        RouterWrapper.newBuilder(app).setRouterName(routerName)
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("showBottomBar", false).build()).build().start();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Compares class names, because the router built the intent's component from the route
        // name.
        assertEquals(page.getName(), started.getComponent().getClassName());
        // setup() runs the activity's lifecycle up to visible, using the intent the router
        // started.
        return Robolectric.buildActivity(page, started).setup().get();
    }

    /** The app's start into diagnosis: the page that opens, the diagnostic device screen. */
    private Intent startDiagnosis() throws Exception {
        // Opens diagnosis as the host page does; started then waits for the device screen's
        // intent.
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        Intent device = started(AdvanceDetectionActivity.class);
        // The SDK keeps the application of the run that started it; each test has a new one.
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        return device;
    }

    /** The next page opened of that class; pages of others opened before it are passed over. */
    private Intent started(Class<? extends Activity> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started-activity queue until an intent for the wanted class appears.
            // Intents for other classes are consumed and lost to any later call.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = page.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The diagnostic device screen, as a user leaves it: the vehicle verified and the menu tapped. */
    private AdvanceDetectionActivity tapOnDeviceScreen(String menu) throws Exception {
        AdvanceDetectionActivity device = Robolectric.buildActivity(AdvanceDetectionActivity.class, startDiagnosis()).setup().get();
        ((TextView) device.findViewById(R.id.et_vin)).setText("LFWSRXSJ7P1A00004");
        device.findViewById(R.id.btn_verify).performClick();
        // Verification finishes asynchronously; a non-empty brand shows it is done, and only then
        // is the menu tapped.
        waitFor(() -> ((TextView) device.findViewById(R.id.tv_brand)).length() > 0);
        tap(device, menu);
        return device;
    }

    private static void tap(Activity page, String menu) {
        ViewGroup menus = page.findViewById(R.id.ll_menu);
        for (int i = 0; i < menus.getChildCount(); i++) {
            // Clicks every child whose label equals menu exactly; each child is cast to TextView.
            if (menu.contentEquals(((TextView) menus.getChildAt(i)).getText())) {
                menus.getChildAt(i).performClick();
            }
        }
    }

    /** On the ECU connection page, the ECU's configuration tapped; its function menu opens. */
    private Intent connect(VehicleEcuSwitchActivity page, String ecuModel) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.rcv_standard);
        // Waits until the adapter holds at least two rows.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // A RecyclerView creates its child views only once it is measured and laid out; without
        // this, getChildCount stays 0 and nothing can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched on the end of their name, so the ECU model only needs to be the
            // name's suffix.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().endsWith(ecuModel)) {
                list.getChildAt(i).performClick();
            }
        }
        // Clicking a configuration opens the ECU's function menu, which is returned so callers can
        // build it.
        return started(VehicleDiagnosisPageMenuActivity.class);
    }

    private VehicleEcuSwitchActivity ecuConnectionPage() throws Exception {
        // The ECU诊断 menu on the device screen opens the ECU connection page.
        tapOnDeviceScreen("ECU诊断");
        return Robolectric.buildActivity(VehicleEcuSwitchActivity.class, started(VehicleEcuSwitchActivity.class)).setup().get();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Casts each adapter item to String, since the rows hold the displayed text.
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    @Test
    public void theEcusCodesPageReadsCurrentAndHistoryCodesWithTitlesAndTheFreezeFrame() throws Exception {
        // Built without an intent, so the page relies on the target ECU saved in setUp.
        YqDtcItemActivity page = Robolectric.buildActivity(YqDtcItemActivity.class).setup().get();
        ListView list = page.findViewById(R.id.dtc_item_list);
        // Two current codes, each shown as the code and its title separated by two spaces.
        waitFor(() -> list.getCount() == 2);
        assertEquals("[P0087  燃油轨压力低于下限, P2463  DPF碳烟累积过量]", rows(list).toString());

        // Switching to history replaces the current codes in the list with the single history
        // code.
        page.findViewById(R.id.dtc_item_history).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("U0101  与TCU通讯丢失", rows(list).get(0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        View detail = page.findViewById(R.id.dtc_item_detail);
        waitFor(() -> detail.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.dtc_item_freeze_frame).performClick();
        // The freeze-frame read is waited out until the latest dialog closes; then the detail text
        // must belong to the chosen history code.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) page.findViewById(R.id.dtc_item_detail_text)).getText().toString().startsWith("U0101"));
    }

    /** From the app's start into diagnosis, as a user goes: the fault codes, one chosen, its auxiliary diagnosis. */
    @Test
    public void fromTheDiagnosisStartTheChosenCodesAuxDiagnosisShowsThePlatformTreeOrThatThereIsNone() throws Exception {
        // Follows the user's path to the codes page, so the ECU comes from connecting it on the
        // connection page.
        connect(ecuConnectionPage(), "EDC17CV44");
        YqDtcItemActivity codes = open("detection$dtc_item", YqDtcItemActivity.class);
        // The showBottomBar=false parameter given in open hides the bottom control bar.
        assertEquals(View.GONE, codes.findViewById(R.id.framework_bottom_control_bar).getVisibility());
        ListView list = codes.findViewById(R.id.dtc_item_list);
        waitFor(() -> list.getCount() == 2);
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            // Choosing a row and waiting for its detail text makes that code the one the
            // aux-diagnosis page reads.
            list.performItemClick(list.getChildAt(i), i, i);
            int chosen = i;
            waitFor(() -> ((TextView) codes.findViewById(R.id.dtc_item_detail_text)).getText().toString().startsWith(chosen == 0 ? "P0087" : "P2463"));
            YQAuxDiagnosisActivity page = open("detection$aux_diagnosis", YQAuxDiagnosisActivity.class);
            TextView content = page.findViewById(R.id.aux_diagnosis_content);
            waitFor(() -> content.length() > 0);
            shown[i] = content.getText().toString();
        }
        // P0087 has a platform tree, shown as indented lines: four spaces for its steps and eight
        // for a nested step. P2463 has none and shows the no-information message instead.
        assertTrue(shown[0], shown[0].startsWith("P0087 燃油轨压力过低\n    按顺序排查低压油路与高压泵。\n    检查燃油滤清器"));
        assertTrue(shown[0], shown[0].contains("\n        检查油管接头"));
        assertEquals("暂无辅助诊断信息", shown[1]);
    }

    /** A newly connected ECU's codes page reads that ECU's codes, not those of the one before. */
    @Test
    public void theCodesPageOfANewlyConnectedEcuReadsItsCodes() throws Exception {
        VehicleEcuSwitchActivity ecus = ecuConnectionPage();
        // Connects AMT-12 and then EDC17CV44 on the same connection page, opening a fresh codes
        // page each time. The second pass would still show AMT-12's code if the page read the
        // previous ECU.
        for (String[] ecu : new String[][]{{"AMT-12", "[P0700  变速器控制系统故障]"}, {"EDC17CV44", "[P0087  燃油轨压力低于下限, P2463  DPF碳烟累积过量]"}}) {
            connect(ecus, ecu[0]);
            ListView list = open("detection$dtc_item", YqDtcItemActivity.class).findViewById(R.id.dtc_item_list);
            // Waits for rows and for the reading dialog to close, so the list is final when it is
            // compared.
            waitFor(() -> list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ecu[1], rows(list).toString());
        }
    }

    /** After 一键诊断 on the whole-vehicle home, the connected ECU's codes page reads its own codes, not the one-key list. */
    @Test
    public void afterAOneKeyDiagnosisTheEcusCodesPageReadsItsOwnCodes() throws Exception {
        tapOnDeviceScreen("整车诊断");
        VehicleDiagnoseActivity home = Robolectric.buildActivity(VehicleDiagnoseActivity.class, started(VehicleDiagnoseActivity.class)).setup().get();
        // One-key diagnosis opens the whole-vehicle codes page, DtcItemActivity, which is only
        // waited for and never built.
        tap(home, "一键诊断");
        started(DtcItemActivity.class);
        // Taps the same home page again to go on to ECU connection.
        tap(home, "ECU诊断");
        connect(Robolectric.buildActivity(VehicleEcuSwitchActivity.class, started(VehicleEcuSwitchActivity.class)).setup().get(), "EDC17CV44");
        ListView list = open("detection$dtc_item", YqDtcItemActivity.class).findViewById(R.id.dtc_item_list);
        waitFor(() -> list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[P0087  燃油轨压力低于下限, P2463  DPF碳烟累积过量]", rows(list).toString());
    }

    /**
     * OBD信息 on the device screen: the VCI box, without an ECU, answers the vehicle's OBD parameters;
     * then from the function menu of the ECU connected over that box, the ECU's.
     */
    @Test
    public void obdInfoFromTheDiagnosticDeviceScreenListsTheParametersAndMonitorsThemUntilStopped() throws Exception {
        AdvanceDetectionActivity device = tapOnDeviceScreen("OBD信息");
        ObdInfoActivity page = Robolectric.buildActivity(ObdInfoActivity.class, started(ObdInfoActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.obd_info_list);
        // Before monitoring there are three rows, with names and units but no values.
        waitFor(() -> list.getCount() == 3);
        assertEquals("[发动机转速： rpm, 车速： km/h, 故障指示灯： ]", rows(list).toString());

        Button loop = page.findViewById(R.id.obd_info_loop);
        // Starts monitoring; the first row gets a value once a round has been read.
        loop.performClick();
        waitFor(() -> rows(list).get(0).contains("740"));
        assertEquals("[发动机转速：740 rpm, 车速：0 km/h, 故障指示灯：点亮 ]", rows(list).toString());

        // The second click stops monitoring. The label changes back at once, while the box's
        // monitor result is polled until it stops reporting enOK.
        loop.performClick();
        assertEquals("开始监控", loop.getText().toString());
        waitFor(() -> !CarBoxManager.getInstance().getParameterTestAction().obtainParameterMonitorResult().execute().enOK);

        tap(device, "ECU诊断");
        Intent menu = connect(Robolectric.buildActivity(VehicleEcuSwitchActivity.class, started(VehicleEcuSwitchActivity.class)).setup().get(), "EDC17CV44");
        tap(Robolectric.buildActivity(VehicleDiagnosisPageMenuActivity.class, menu).setup().get(), "OBD信息");
        // Over the connected ECU the rows are that ECU's parameters; the second and third differ
        // from the vehicle's.
        assertEquals("[发动机转速： rpm, 冷却液温度： ℃, DPF再生状态： ]", rows(obdInfoList()).toString());

        // A new box connection has no ECU: the vehicle's parameters again.
        tapOnDeviceScreen("OBD信息");
        // Vehicle speed in the second row marks the vehicle's list.
        assertEquals("车速： km/h", rows(obdInfoList()).get(1));
    }

    /** The next OBD信息 page's rows, once read. */
    private ListView obdInfoList() throws InterruptedException {
        // Waits for three rows and for no dialog to be showing, so the read has ended.
        ListView list = Robolectric.buildActivity(ObdInfoActivity.class, started(ObdInfoActivity.class)).setup().get().findViewById(R.id.obd_info_list);
        waitFor(() -> list.getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** A looping OBD read whose start the box, out of reach, never gets shows a failed round, then starts once the box answers. */
    @Test
    public void aLoopingObdReadWhoseStartFailsReportsItAndStartsWhenTheBoxAnswers() throws Exception {
        // Looks up the controller registered in setUp by its registered name.
        TechnicianObdInfoBaseControllerImpl obd = (TechnicianObdInfoBaseControllerImpl) ControllerSupportWrapper.getController("obdInfoBaseController");
        // A successful read of the parameter list comes before monitoring starts.
        assertTrue(run(obd.getRowParamList()).isSuccessful());
        // Stops the box's monitor, so the loop below starts from a stopped state.
        CarBoxManager.getInstance().getParameterTestAction().stopParameterMonitor().execute();
        // Swaps the box client's private base URL by reflection for an unreachable local address.
        // The finally block restores it, so later calls reach the stub again.
        Field baseUrl = CarBoxManager.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        Object box = baseUrl.get(CarBoxManager.getInstance());
        // Rounds are appended on the delivery thread while the test thread reads them, hence a
        // copy-on-write list.
        List<Boolean> rounds = new CopyOnWriteArrayList<>();
        try {
            baseUrl.set(CarBoxManager.getInstance(), "http://127.0.0.1:1/carbox/");
            run(obd.setLoop(true));
            obd.readParamMonitorValues().execute(model -> rounds.add(model.isSuccessful()));
            // A failed round must be seen before the URL is restored.
            waitFor(() -> rounds.contains(false));
        } finally {
            baseUrl.set(CarBoxManager.getInstance(), box);
        }
        // After the restore, a successful round arrives without the test starting the loop again.
        waitFor(() -> rounds.contains(true));
        // Turns the loop off so it does not keep running after the test.
        run(obd.setLoop(false));
    }

    @Test
    public void dpfReadsTypeACodesAndTheirPlatformTitles() throws Exception {
        TechnicianDpfControllerImpl dpf = (TechnicianDpfControllerImpl) ControllerSupportWrapper.getController("dpfController");
        // The stub answers two codes for the connected ECU.
        DpfDataModel model = run(dpf.readDtc());
        assertTrue(model.isSuccessful());
        assertEquals(2, model.dtcItems.size());
        // Titles are kept in the controller's map, keyed by code.
        assertEquals("DPF碳烟累积过量", dpf.getDtcInfoMap().get("P2463").getDescribe());

        // With the ECU disconnected, the read fails and carries the not-connected message instead
        // of codes.
        CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
        DpfDataModel failed = run(dpf.readDtc());
        assertFalse(failed.isSuccessful());
        assertEquals("未连接ECU", failed.getMessage());
    }
}
