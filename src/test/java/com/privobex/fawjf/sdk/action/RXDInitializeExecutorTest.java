/*
 * Tests the SDK start-up path: RXDInitializeExecutor.autoInit is driven with a callback that feeds
 * a blocking queue. Its outcome is checked against the RXDClient registration, the BoxClientConfig
 * assembly lookups and the sdk.log file under the app's external rxdData folder. An app ID set
 * through a fresh RXDInitializeAction is seen by later runs. Each test that blanks it therefore
 * puts "dms_jfcx_dealer" back in a finally block.
 */
package com.privobex.fawjf.sdk.action;

import android.app.Application;

import com.privobex.ids.RXDClient;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RXDInitializeExecutorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Initialises as BaseActionExecutor does and waits for the callback. */
    static Object autoInit(Application app) throws InterruptedException {
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        RXDInitializeExecutor.autoInit(app, results::add);
        // poll waits at most 10 seconds and returns null on timeout, so a callback that never
        // fires shows up as a null result instead of a hanging test.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private String sdkLog() throws Exception {
        // The whole log is read as UTF-8 from rxdData/log/sdk.log in the app's external files
        // folder, and this throws if nothing has been written there yet.
        return new String(Files.readAllBytes(new File(app.getExternalFilesDir("rxdData"), "log/sdk.log").toPath()), "UTF-8");
    }

    @Test
    public void autoInitRegistersTheClientWithTheAppsAssembliesAndLogsTheAppInfo() throws Exception {
        // On success the callback receives Boolean.TRUE; a refused start hands it the exception
        // instead, as the next test expects.
        assertEquals(Boolean.TRUE, autoInit(app));

        assertTrue(RXDClient.getInstance().isRegistered());
        // Ids 19 and 35 are expected among the loaded assemblies and id 4 is not, which shows the
        // app's own assembly set was applied.
        assertEquals("电子驻车制动（EPB）", BoxClientConfig.getInstance().matchNameById(19));
        assertTrue(BoxClientConfig.getInstance().getMatchById(35));
        assertFalse(BoxClientConfig.getInstance().getMatchById(4));
        // The full log is passed as the assertion message so a failure prints what was actually
        // written.
        assertTrue(sdkLog(), sdkLog().contains("\"应用ID\":\"dms_jfcx_dealer\""));
    }

    @Test
    public void anActionWithoutItsAppIdIsRefused() throws Exception {
        // The blank app ID is set before autoInit runs, and the refusal is expected to arrive
        // through the callback as an IllegalArgumentException object rather than being thrown.
        new RXDInitializeAction(app).setAppId("");
        try {
            Object result = autoInit(app);
            assertTrue(String.valueOf(result), result instanceof IllegalArgumentException);
            assertTrue(((Exception) result).getMessage().contains("应用ID"));
        } finally {
            new RXDInitializeAction(app).setAppId("dms_jfcx_dealer");
        }
    }

    @Test
    public void anInitTheClientRejectsIsNoSuccess() throws Exception {
        RXDInitializeAction action = new RXDInitializeAction(app);
        action.setAppId("");
        try {
            // doInBackground is called directly and synchronously, so the FALSE result and the
            // unregistered client can be checked without the callback.
            assertEquals(Boolean.FALSE, new RXDInitializeExecutor().doInBackground(action));
            assertFalse(RXDClient.getInstance().isRegistered());
        } finally {
            new RXDInitializeAction(app).setAppId("dms_jfcx_dealer");
            // Running autoInit again after restoring the ID registers the client for the tests
            // that follow.
            autoInit(app);
        }
    }

    @Test
    public void actionLogWritesTheParamsAndAtMostEightFrames() throws Exception {
        autoInit(app);
        Exception failure = new Exception("盒子无响应");
        // 20 frames named call0 to call19 are made, each with a line number equal to its index, so
        // the cut-off point is visible in the log.
        StackTraceElement[] frames = new StackTraceElement[20];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StackTraceElement("Box", "call" + i, "Box.java", i);
        }
        failure.setStackTrace(frames);

        new RXDInitializeAction(app).actionLog(failure);

        // lastIndexOf selects the newest entry, since earlier tests append to the same log file.
        String entry = sdkLog().substring(sdkLog().lastIndexOf("【App信息】"));
        // Frames are written as Class.method(File line:N), directly after the exception message
        // line.
        assertTrue(entry, entry.contains("【异常信息】盒子无响应\nBox.call0(Box.java line:0)"));
        assertTrue(entry, entry.contains("Box.call7("));
        // call7 present and call8 absent means frames 0 to 7 are kept, eight in all.
        assertFalse(entry, entry.contains("Box.call8("));
    }
}
