/*
 * Runs the path from an expert's detail page to a remote session. Routing "user$expert_detail"
 * with clientId expert01 starts DefaultExpertUserDetailActivity, whose request view is awaited
 * until visible and then clicked. The page then finishes and starts RemoteCallingActivity, at once
 * or after the alert's positive button is clicked. The calling page is awaited until it finishes,
 * after which remote mode is on and expert01 is the remote user. tearDown turns remote mode off
 * again.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.ui.activities.remote.DefaultExpertUserDetailActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.remote.RemoteCallingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragmentTest.await;
import static com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragmentTest.startDiagnosis;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultExpertUserDetailFragmentTest {

    /** The client type the settings hold is the technician's that the start gives the SDK. */
    @Before
    public void setUp() throws Exception {
        startDiagnosis();
    }

    @After
    public void tearDown() {
        RemoteAgency.getInstance().setRemoteMode(false);
    }

    @Test
    public void theIdleExpertAcceptsTheRequestAndTheSessionStartsWithHim() throws Exception {
        // A plain activity is the starting point, so the intent the router starts can be read from
        // its shadow.
        Activity home = Robolectric.setupActivity(Activity.class);
        RouterWrapper.newBuilder(home).setRouterName("user$expert_detail")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("clientId", "expert01").build()).build().start();
        // Built from the intent the router started, so the clientId parameter reaches the page.
        Activity detail = Robolectric.buildActivity(DefaultExpertUserDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View request = detail.findViewById(R.id.expert_detail_request);
        // The request view is polled until visible instead of being asserted at once.
        await(() -> request.getVisibility() == View.VISIBLE);

        request.performClick();
        // Two outcomes are accepted: the page finishes at once, or a dialog must first be
        // confirmed.
        if (!detail.isFinishing()) {
            // a slower answer to the page's load: the user goes on despite the latency
            shadowOf(getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(detail.isFinishing());
        Intent calling = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemoteCallingActivity.class.getName(), calling.getComponent().getClassName());
        Activity callingPage = Robolectric.buildActivity(RemoteCallingActivity.class, calling).setup().get();
        // Polls until the calling page finishes; only then are remote mode and the remote user
        // checked.
        await(callingPage::isFinishing);
        assertTrue(RemoteAgency.getInstance().isRemoteMode());
        // A fresh UserInfoDataModel reads the remote user, so the value is not tied to any one
        // model instance.
        assertEquals("expert01", new UserInfoDataModel().getRemoteUserInfo().getUserName());
    }
}
