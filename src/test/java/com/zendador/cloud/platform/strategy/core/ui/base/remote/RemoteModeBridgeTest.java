/*
 * Tests RemoteModeBridge's choice of display hook and the remote behaviour of
 * BaseDetectionActivity. display() sets the client type and the two RemoteAgency flags, lets the
 * bridge dispatch to a Recorder and returns the hooks it heard. The other tests build small
 * activity subclasses to check that finish listeners stop hearing messages after destroy and that
 * back goes to the remote menu only in a remote session. The singletons keep their state between
 * tests, so tearDown clears both flags and resets the client type to null.
 */
package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteModeBridgeTest {

    /**
     * Records the name of each hook the bridge calls, in order, so a test can see that exactly one
     * fired.
     */
    static class Recorder implements RemoteModeBridge.Display {
        final List<String> hooks = new ArrayList<>();

        @Override
        public void onDisplayTechnicianLocal() {
            hooks.add("TechnicianLocal");
        }

        @Override
        public void onDisplayTechnicianRemote() {
            hooks.add("TechnicianRemote");
        }

        @Override
        public void onDisplayExpertRemote() {
            hooks.add("ExpertRemote");
        }

        @Override
        public void onDisplayExpertMeeting() {
            hooks.add("ExpertMeeting");
        }

        @Override
        public void onDisplayExpertPlayback() {
            hooks.add("ExpertPlayback");
        }
    }

    /** Closes on a finish message for its route, as the ECU connection page does in a remote session. */
    public static class RemotePage extends BaseDetectionActivity {
        /**
         * Route names the finish listener has received, in the order they arrived.
         */
        final List<String> finished = new ArrayList<>();

        @Override
        protected Fragment onProvideFragment() {
            return new Fragment();
        }

        @Override
        public void onDisplayTechnicianRemote() {
            OnRouterFinishListener listener = new OnRouterFinishListener() {
                @Override
                public void onFinish(RouterDataModel routerModel) {
                    finished.add(routerModel.getRouterName());
                }
            };
            // The listener is handed to the page and also registered with the router handler so
            // finish notices reach it; the destroy test shows that the page's copy stops hearing
            // them once the page is destroyed.
            addRemoteMessageListener(listener);
            RouterControllerHandler.registerFinishListener(listener);
        }
    }

    @After
    public void tearDown() {
        // Clearing both flags and using a null client type restores the local technician state, so
        // a test that fails midway does not carry remote mode into the next one.
        RemoteAgency.getInstance().setRemoteMode(false);
        RemoteAgency.getInstance().setRemoteMeetingMode(false);
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), null, ClientFunctionMode.Vehicle);
    }

    private List<String> display(ClientType clientType, boolean remote, boolean meeting) {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), clientType, ClientFunctionMode.Vehicle);
        RemoteAgency.getInstance().setRemoteMode(remote);
        RemoteAgency.getInstance().setRemoteMeetingMode(meeting);
        Recorder page = new Recorder();
        new RemoteModeBridge().display(page);
        return page.hooks;
    }

    @Test
    public void exactlyOneHookRunsForEachClientAndSessionState() {
        // Expected table: a null or Technician type without remote mode gives TechnicianLocal, and
        // Technician with remote gives TechnicianRemote. An Expert gets ExpertRemote with remote
        // mode alone, ExpertMeeting with both flags, and ExpertPlayback with neither.
        assertEquals(Collections.singletonList("TechnicianLocal"), display(null, false, false));
        assertEquals(Collections.singletonList("TechnicianLocal"), display(ClientType.Technician, false, false));
        assertEquals(Collections.singletonList("TechnicianRemote"), display(ClientType.Technician, true, false));
        assertEquals(Collections.singletonList("ExpertRemote"), display(ClientType.Expert, true, false));
        assertEquals(Collections.singletonList("ExpertMeeting"), display(ClientType.Expert, true, true));
        assertEquals(Collections.singletonList("ExpertPlayback"), display(ClientType.Expert, false, false));
    }

    @Test
    public void pageListenersHearMessagesUntilThePageIsDestroyed() {
        // Remote mode is set before setup, so the page's display hook registers the finish
        // listener while it is created.
        RemoteAgency.getInstance().setRemoteMode(true);
        ActivityController<RemotePage> controller = Robolectric.buildActivity(RemotePage.class).setup();
        RemotePage page = controller.get();

        RouterDataModel finish = new RouterDataModel();
        finish.setRouterName("detection$connect$vehicle");
        RouterControllerHandler.notifyFinish(finish);
        assertEquals(Arrays.asList("detection$connect$vehicle"), page.finished);

        // After a full pause, stop and destroy, the same notice must not reach the listener, so
        // the count stays at one.
        controller.pause().stop().destroy();
        RouterControllerHandler.notifyFinish(finish);
        assertEquals("a destroyed page hears nothing", 1, page.finished.size());
    }

    /** Back goes through the remote menu; finish() leaves through onExitRemote, as VehicleEcuSwitchActivity's. */
    public static class BackPage extends RemotePage {
        /**
         * Counts calls to the remote back menu instead of showing one.
         */
        int remoteBacks;

        @Override
        protected void onRemoteBackMenu() {
            remoteBacks++;
        }

        @Override
        public void finish() {
            // finish() goes only to onExitRemote; the last assertion shows that onExitRemote
            // finishes the activity without calling this override again.
            onExitRemote();
        }
    }

    @Test
    public void backInARemoteSessionGoesToTheRemoteBackMenu() {
        BackPage local = Robolectric.buildActivity(BackPage.class).setup().get();
        // Outside remote mode, back never reaches the remote menu and the page ends up finishing.
        local.onBackPressed();
        assertEquals(0, local.remoteBacks);
        assertTrue("local back closes the page", local.isFinishing());

        RemoteAgency.getInstance().setRemoteMode(true);
        BackPage remote = Robolectric.buildActivity(BackPage.class).setup().get();
        // In remote mode, back only opens the remote menu and the page keeps running.
        remote.onBackPressed();
        assertEquals(1, remote.remoteBacks);
        assertFalse(remote.isFinishing());
        remote.finish();
        assertTrue("onExitRemote closes without calling finish() again", remote.isFinishing());
    }
}
