/*
 * Robolectric tests for choosing an ECU before diagnosis. Connect-vehicle route tests start
 * VehicleEcuSwitchActivity from the route's recorded intent, tap the listed ECU, and check what is
 * stored and which page opens next. The history tests host DefaultVehicleEcuSwitchFragment in the
 * bare HistoryPage activity and fill the connection table and the car box data model first. setUp
 * builds the shared starting state: a started diagnosis, an engine-only assembly map, the
 * registered controller implementation, a cached vehicle and the Diagnosis detection type.
 * Asynchronous results are awaited with await, which sleeps and drains the main looper in turns.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianCarBoxControllerImpl;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultVehicleEcuSwitchFragment;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragmentTest.startDiagnosis;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleEcuSwitchActivityTest {

    /**
     * Serves as the router's context and, through its shadow, records the intents that routes
     * start without running them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs the same diagnosis start step used by ExpertUserListFragmentTest; the remaining
        // setup steps build on top of it.
        startDiagnosis();
        // The client knows the engine assembly only: the gearbox configuration is left out.
        BoxClientConfig.getInstance().setAssemblies(Collections.singletonMap(1, "发动机"));
        // Registered in setUp, so it is in place before any test looks up "carBoxController" from
        // ControllerSupportWrapper.
        ControllerSupportWrapper.register(TechnicianCarBoxControllerImpl.class);
        // Gson parses leniently here, so the unquoted keys and single quotes are accepted; series
        // and model match the values the tests pass to the route.
        VHGCacheManager.getInstance().setVehicleEntity(new Gson().fromJson(
                "{vin:'LFWSRXSJ4L1A00001',vehicleSeries:'J6P',vehicleModel:'CA4250P66K24T1E6'}", VHGVehicleEntity.class));
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
    }

    /** Runs the main looper until the box's answers have arrived and the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after the last round, so a condition that never holds surfaces as the
        // caller's next assertion failing, not as an exception here.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Draining the main looper delivers callbacks that background work has posted, which
            // is what eventually makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectsTheChosenEcuSavesItAndOpensItsFunctionMenu() throws Exception {
        RouterWrapper.newBuilder(app).setRouterName("detection$connect$vehicle")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("series", "J6P").addParam("model", "CA4250P66K24T1E6").build())
                .build().start();
        // The route only records its intent; the activity is built from that intent below so the
        // extras from the route reach it.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() drives create, start and resume, so the page has its views and has begun
        // loading.
        VehicleEcuSwitchActivity page = Robolectric.buildActivity(VehicleEcuSwitchActivity.class, started).setup().get();

        RecyclerView list = page.findViewById(R.id.rcv_standard);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one row, consistent with setUp offering the engine assembly alone.
        assertEquals(1, list.getAdapter().getItemCount());
        // Robolectric gives the RecyclerView no children until it is measured and laid out;
        // without these two calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The row label is the assembly name, two spaces, then the ECU model.
        assertEquals("发动机  EDC17CV44", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        // A one-element array lets the lambda below store the intent, since a captured local must
        // be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept at the moment the
        // poll sees it.
        await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);

        // After the click the chosen ECU model, the box software version and the connection's
        // protocol have each been saved.
        assertEquals("EDC17CV44", PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class).getEcuModel());
        assertEquals("SW-7.20.4", CarBoxInfoSettingsPreferencesFactory.get().getSoftwareVersion());
        List<EcuConnectionInfoEntity> saved = EcuConnectionDefaultTableDao.getInstance().queryEcuConnectionList();
        assertEquals("ISO15765-250K", saved.get(0).getProtocol());
        // Tapping the ECU leads to the diagnosis function menu page.
        assertEquals("com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity",
                next[0].getComponent().getClassName());
    }

    /**
     * A minimal activity whose only content is the ECU switch fragment, so the history tests can
     * build it directly without going through a route.
     */
    public static class HistoryPage extends BaseDetectionActivity {
        @Override
        protected Fragment onProvideFragment() {
            return new DefaultVehicleEcuSwitchFragment();
        }
    }

    @Test
    public void historyTabComesFirstAfterAConnectionTodayAndNamesTheMatchingVehicle() throws Exception {
        // The registered controller's data model is given the same series and model as the table
        // row inserted next, which is what lets the row match the current vehicle.
        CarBoxDataModel model = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model();
        model.setSeries("J6P");
        model.setModel("CA4250P66K24T1E6");
        // The current time as the timestamp makes this a connection from today.
        EcuConnectionDefaultTableDao.getInstance().insert(new EcuConnectionInfoEntity("J6P", "CA4250P66K24T1E6",
                "EDC17CV44", 1, "ISO15765-250K", System.currentTimeMillis()));

        HistoryPage page = Robolectric.buildActivity(HistoryPage.class).setup().get();
        RecyclerView history = page.findViewById(R.id.rcv_history);
        // Waits both for history rows and for the most recently shown dialog to be closed.
        await(() -> history.getAdapter().getItemCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        TabLayout tabs = page.findViewById(R.id.tb_connect);
        // The history tab sits at index 0.
        assertEquals("历史连接", tabs.getTabAt(0).getText().toString());
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        // The label joins series, model and a vehicle description with " / ".
        assertEquals("J6P / CA4250P66K24T1E6 / 国六 6x4 牵引车",
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString());
    }

    @Test
    public void aVehicleWithoutProtocolsIsPassedOverInTheHistory() throws Exception {
        CarBoxDataModel model = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model();
        model.setSeries("J6P");
        model.setModel("CA4250P66K24T1E6");
        // Two vehicle infos: the first has no series or model and an empty protocol list; the
        // second matches and has one protocol. The expected label below uses the second one's
        // "国六", so the entry without protocols is skipped.
        model.setVehicleInfos(Arrays.asList(new Gson().fromJson("[{ecuModel:'EDC17CV44',protocols:[]},"
                + "{vehicleSeries:'J6P',vehicleModel:'CA4250P66K24T1E6',vehicleConfig:'国六',ecuModel:'EDC17CV44',protocols:[{protocol:'ISO15765-250K'}]}]",
                VehicleInfoEntity[].class)));
        EcuConnectionDefaultTableDao.getInstance().insert(new EcuConnectionInfoEntity("J6P", "CA4250P66K24T1E6",
                "EDC17CV44", 1, "ISO15765-250K", System.currentTimeMillis()));

        // Unlike the previous test, the list is measured and read straight after setup, without
        // polling.
        HistoryPage page = Robolectric.buildActivity(HistoryPage.class).setup().get();
        RecyclerView history = page.findViewById(R.id.rcv_history);
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        assertEquals("J6P / CA4250P66K24T1E6 / 国六",
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString());
    }

    /** Recreated, both connection pages show their tabs' pages again (the pages are the fragment's own). */
    @Test
    public void recreatedConnectionPagesShowTheirTabsAgain() throws Exception {
        RouterWrapper.newBuilder(app).setRouterName("detection$connect$vehicle")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("series", "J6P").addParam("model", "CA4250P66K24T1E6").build())
                .build().start();
        // One controller per connection page: the route-started activity and the fragment hosted
        // by HistoryPage.
        ActivityController<?>[] pages = {Robolectric.buildActivity(VehicleEcuSwitchActivity.class, shadowOf(app).getNextStartedActivity()).setup(),
                Robolectric.buildActivity(HistoryPage.class).setup()};
        for (ActivityController<?> page : pages) {
            // recreate() tears the activity down and builds it again; idling the looper then lets
            // the restored fragments finish attaching.
            page.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = ((Activity) page.get()).findViewById(R.id.vp_connect);
            // Every page the adapter reports must again have a child view in the pager.
            assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
        }
    }
}
