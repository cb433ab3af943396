/*
 * Walks the user's path from the plugin's diagnosis start to the vehicle diagnosis page menu, then
 * checks that two menu entries open their pages. The @Before verifies a VIN, taps ECU诊断 and picks
 * the first ECU row, leaving the menu's container in a field for the tests to tap by label. open
 * takes started intents off the application's shadow queue in the order the app started them and
 * builds the first one of the wanted class. Because of that, pages must be awaited in the order
 * they open. open is static so KnowledgeBallTest can reuse it.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultIniClassifyListAdapter;
import com.zendador.cloud.platform.vhg.technician.ui.activities.DefaultVHGIniInfoActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zendador.cloud.platform.strategy.core.detection") // a sandbox of its own: no other test's controllers or routes
public class PageMenuPowersTest {

    /**
     * The ll_menu container of the page menu, rebuilt before each test.
     */
    private ViewGroup menu;

    /** As a user goes: the start, a VIN verified, ECU诊断 over the T-BOX, the ECU chosen on the connection page. */
    @Before
    public void openTheFunctionMenu() throws Exception {
        StubServer.start();
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        AdvanceDetectionActivity device = open(AdvanceDetectionActivity.class);
        // The SDK keeps the application of the run that started it; each test has a new one.
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        ((TextView) device.findViewById(R.id.et_vin)).setText("LFWSRXSJ7P1A00004");
        device.findViewById(R.id.btn_verify).performClick();
        // The verify click's answer comes from background work, so the test waits for a non-empty
        // brand before tapping the menu.
        Await.until(() -> ((TextView) device.findViewById(R.id.tv_brand)).length() > 0);
        tap(device.findViewById(R.id.ll_menu), "ECU诊断");
        RecyclerView ecus = open(VehicleEcuSwitchActivity.class).findViewById(R.id.rcv_standard);
        Await.until(() -> ecus.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list by hand makes it create its row views; without this
        // step getChildAt(0) would have no row to click.
        ecus.measure(0, 0);
        ecus.layout(0, 0, 1080, 1920);
        ecus.getChildAt(0).performClick();
        menu = open(VehicleDiagnosisPageMenuActivity.class).findViewById(R.id.ll_menu);
    }

    /** Builds the next page opened of that class, once the background work has brought it; pages of others are passed over. */
    static <A extends Activity> A open(Class<A> page) throws InterruptedException {
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            // Each poll drains started intents until one names the wanted class. Intents for other
            // classes are consumed and dropped: if the queue holds some other page X and then the
            // wanted page, X is lost to later calls. The found[0] == null check stops draining
            // once a match is held, so later intents stay queued.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = page.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views are inflated before findViewById.
        return Robolectric.buildActivity(page, found[0]).setup().get();
    }

    /**
     * Clicks the first child whose text equals name and stops there. Every child is cast to
     * TextView, and if no child matches, the test fails with the name.
     */
    private static void tap(ViewGroup menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (name.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        fail("no entry " + name);
    }

    @Test
    public void iniInfoOpensTheT_BoxIniPageWithTheEcusItems() throws Exception {
        tap(menu, "INI信息");
        ListView list = open(DefaultVHGIniInfoActivity.class).findViewById(R.id.framework_ini_classify_list);
        // The ECU's items load asynchronously; once all 4 rows are there, row 1 must be the VIN
        // entry.
        Await.until(() -> list.getCount() == 4);
        assertEquals("VIN", ((IniInfoEntity) ((DefaultIniClassifyListAdapter) list.getAdapter()).getItemObject(1)).name);
    }

    @Test
    public void theParameterCurveTestIsAPowerOfTheMenu() throws Exception {
        tap(menu, "参数曲线测试");
        // Opening the chart page is the whole check: the test asserts nothing beyond open finding
        // a started chart page and building it.
        open(DefaultParameterCurveChartTestActivity.class);
    }
}
