/*
 * Robolectric tests of what BaseActionExecutor does around an action: restarting the client when
 * the user type changes, applying a protocol package, connecting a box, and logging an expert back
 * in. Executor is a minimal subclass that fixes the user type and returns "done" from its work.
 * That way the tests see only the base class's behaviour. setUp starts StubServer, initialises
 * RXDClient through RXDInitializeExecutorTest.autoInit, and starts it as a technician, so every
 * test begins from a technician client.
 */
package com.privobex.fawjf.sdk.action;

import android.app.Application;

import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActionExecutorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An action whose work only answers "done", run for the given user type. */
    private static class Executor extends BaseActionExecutor<BaseAction> {
        private final UserType userType;

        Executor(UserType userType) {
            this.userType = userType;
        }

        /**
         * Gives the base class the user type to compare with the client's current one.
         */
        @Override
        protected UserType userType() {
            return userType;
        }

        @Override
        protected Object doInBackground(BaseAction action) {
            // The fixed result lets run tell a completed action apart from one that never
            // delivered.
            return "done";
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RXDInitializeExecutorTest.autoInit(app);
        RXDClient.getInstance().setUserType(UserType.TECHNICIAN).startup();
    }

    private Object run(UserType userType) throws Exception {
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // The action's callback adds its result to the queue; poll waits up to ten seconds and
        // returns null if nothing arrives.
        new Executor(userType).execute(new BaseAction(app, results::add));
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void theClientRestartsOnlyForAnotherUserType() throws Exception {
        // Clears the static isNeedReqToken flag, which every executor shares, before the actions
        // run.
        BaseActionExecutor.isNeedReqToken = false;
        Object controller = ControllerSupportWrapper.getController("FAWSCRMController");

        assertEquals("done", run(UserType.TECHNICIAN));
        // Same user type: the controller instance is unchanged, so the client did not restart.
        assertSame(controller, ControllerSupportWrapper.getController("FAWSCRMController"));

        // A different user type: the config switches to Expert and the controller is a new
        // instance, so the client restarted.
        assertEquals("done", run(UserType.EXPERT));
        assertEquals(ClientType.Expert, BoxClientConfig.getInstance().getClientType());
        assertNotSame(controller, ControllerSupportWrapper.getController("FAWSCRMController"));
    }

    @Test
    public void aTechnicianActionAppliesTheBoxProtocolPackageFirst() throws Exception {
        // Places protocol.zip, holding a single protocol.ini entry, in the client's data directory
        // for checkUpdate to find.
        File update = new File(RXDClient.getInstance().getDataDir(), "protocol.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(update))) {
            zip.putNextEntry(new ZipEntry("protocol.ini"));
            zip.write("[J6P]".getBytes("UTF-8"));
        }
        LinkedBlockingQueue<Object> codes = new LinkedBlockingQueue<>();

        // checkUpdate reports a status code through the callback. The loop waits up to about five
        // seconds (100 rounds of 50 ms), draining the main looper each round.
        new Executor(UserType.TECHNICIAN).checkUpdate(new BaseAction(app), codes::add);
        for (int i = 0; i < 100 && codes.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // Success means protocol.ini was extracted into the app's files directory and the zip was
        // removed.
        assertEquals(RewriteStatus.SUCCESS.getStatusCode(), codes.poll());
        assertTrue(new File(app.getFilesDir(), "protocol.ini").exists());
        assertFalse(update.exists());
    }

    @Test
    public void theClientConnectsTheBoxOfTheSettingsAndReportsIt() throws Exception {
        LinkedBlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // Only onConnected passes the test; a timeout or a failure code would take the queue's
        // first slot and fail the assertion.
        RXDClient.getInstance().connectDevice(BoxDeviceType.VCI, "J6P", "CA4250", new RXDClient.OnBoxConnectListener() {
            @Override
            public void onConnected() {
                outcome.add("connected");
            }

            @Override
            public void onTimeout() {
                outcome.add("timeout");
            }

            @Override
            public void onConnectFailure(String code) {
                outcome.add(code);
            }
        });

        assertEquals("connected", outcome.poll(10, TimeUnit.SECONDS));
        // A successful connect also records VCI as the current device type.
        assertEquals(CarBoxDeviceType.VCI, DeviceConnectHelper.getInstance().getCurrentDeviceType());
    }

    @Test
    public void anExpertWhoIsNotLoggedInLogsInAgainWithTheSavedUser() {
        // Logged out, but with a saved user id.
        SdkDataHelper.get().saveLoginState(false).saveUserId("expert01");

        // isUnsupported returns false because the saved user is logged back in: login state, user
        // name and isNeedReqToken all change.
        assertFalse(new Executor(UserType.EXPERT).isUnsupported(new BaseAction(app)));
        assertTrue(SdkDataHelper.get().isLogin());
        assertEquals("expert01", new UserInfoDataModel().getUserInfo().getUserName());
        assertFalse(BaseActionExecutor.isNeedReqToken);
    }

    @Test
    public void anExpertWithoutASavedUserIsRefused() {
        SdkDataHelper.get().saveLoginState(false).saveUserId("");

        // With no saved user the action is refused and a toast is posted. Idling the main looper
        // lets the toast show before its text is read.
        assertTrue(new Executor(UserType.EXPERT).isUnsupported(new BaseAction(app)));
        ShadowLooper.idleMainLooper();
        assertEquals("您不是专家账号，暂时无法使用此功能", ShadowToast.getTextOfLatestToast());
    }
}
