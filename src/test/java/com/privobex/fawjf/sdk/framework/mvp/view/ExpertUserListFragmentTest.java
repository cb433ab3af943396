/*
 * Drives the expert list shown during a remote session. setUp runs the plugin's diagnosis start
 * for tech01 and makes the current user the remote peer. It then routes "detection$remote" from a
 * plain Activity to get the ExpertUserListActivity intent, and waits for one listed expert. The
 * tests tap rows through adapter views, post the remote finish event, and check the toast or the
 * started page once the list finishes. startDiagnosis and await are public and static, so other
 * test classes can call them.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.ExpertUserListActivity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.ui.activities.remote.RemoteStatusActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertUserListFragmentTest {

    private ActivityController<ExpertUserListActivity> page;
    private Activity list;
    private ListView experts;

    /** The plugin's diagnosis start for tech01, until it opens the device screen (taken, not built). */
    public static void startDiagnosis() throws Exception {
        // The server is started before the plugin runs, since the diagnosis start makes requests
        // during openDiagnosis.
        StubServer.start();
        PageHost host = new PageHost("file:///www/page.html");
        new DmsPlugin().openDiagnosis(host, new JSONArray("[\"tech01\"]"));
        // The plugin's activity starts its page asynchronously, so the loop polls until something
        // is queued.
        await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        shadowOf(host.activity).getNextStartedActivity();
        // The SDK keeps the application of the run that started it; each test has a new one.
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
    }

    /** The technician the start names is the user whose pool the list shows. */
    @Before
    public void setUp() throws Exception {
        startDiagnosis();
        // the peer of a remote session, whose experts the transfer list shows
        new UserInfoDataModel().setRemoteUserInfo(new UserInfoDataModel().getUserInfo());

        Activity home = Robolectric.setupActivity(Activity.class);
        // The router resolves the route and starts it from home; the recorded intent is then built
        // into the page, so the page receives the router's extras.
        RouterWrapper.startActivity(home, "detection$remote");
        Intent started = shadowOf(home).getNextStartedActivity();
        page = Robolectric.buildActivity(ExpertUserListActivity.class, started).setup();
        list = page.get();
        experts = list.findViewById(R.id.expert_list);
        // The list fills from a background request; setup continues only once exactly one row is
        // shown.
        await(() -> experts.getCount() == 1);
    }

    /** Its listeners go with it. */
    @After
    public void tearDown() {
        page.destroy();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 20 ms sleep plus a main-looper idle, about 20 seconds in all. A
        // condition that is already true returns at once, without sleeping.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private void tapExpert(String userName) {
        for (int i = 0; i < experts.getCount(); i++) {
            // getView with a null convertView builds a fresh row each time. The test relies on the
            // row's own click listener, since the ListView's item click is never fired.
            android.view.View row = experts.getAdapter().getView(i, null, experts);
            if (userName.equals(((TextView) row.findViewById(R.id.expert_item_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row's name equals userName.
        throw new AssertionError(userName + " not listed");
    }

    @Test
    public void tappingTheIdleExpertOfThePoolInvitesHim() throws Exception {
        tapExpert("expert01");
        await(list::isFinishing);
        assertEquals("expert01已受邀加入会诊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferWaitsForTheExpertsAnswerAndReportsIt() throws Exception {
        // The transfer button swaps the list to the transfer candidates, expected here as four
        // rows.
        list.findViewById(R.id.btn_transfer_remote).performClick();
        await(() -> experts.getCount() == 4);
        tapExpert("expert04");

        await(list::isFinishing);
        // After the expert's answer the list starts RemoteStatusActivity, with the agree-transfer
        // text in its "message" extra, and finishes.
        Intent status = shadowOf(list).getNextStartedActivity();
        assertEquals(RemoteStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(list.getString(R.string.conversation_code_TASK_STATUS_AGREE_TRANSFER), status.getStringExtra("message"));
    }

    @Test
    public void theRemoteFinishEventClosesTheList() {
        RemoteActivityFinishEvent.getInstance().post();
        // The event is handled on the main looper, so one idle is enough before checking that the
        // list finishes.
        shadowOf(getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }
}
