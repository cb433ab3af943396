package com.privobex.fawjf.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.ini.VhgSpeedArgsActivity;
import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.ui.activities.remote.RemoteCallingActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician's pages in a remote session tell the expert's side, played by a raw connection to the messaging stand-in, and drop their remote status once it ends. */
@RunWith(RobolectricTestRunner.class)
public class RemotePeerTest {

    private final List<JsonObject> heard = new CopyOnWriteArrayList<>();
    private Socket expert;
    private ActivityController<? extends Activity> page;

    @Before
    public void startASession() throws Exception {
        StubServer.start();
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        // The SDK keeps the application of the run that started it; each test has a new one.
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        RemoteAgency.getInstance().setRemoteMode(true);
        // The technician's conversation is open, as the session leaves it.
        ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                .create(new DtcControllerHandler.Methods.ReadDtcMethod(new DtcInfoDataModel())).withResponse().get()).blockingFirst();
        expert = new Socket("127.0.0.1", 18097);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(expert.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    heard.add(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The page's listeners go with it; the expert's side leaves, or it would hear later tests. */
    @After
    public void endTheSession() throws IOException {
        if (page != null) {
            page.pause().stop().destroy();
        }
        expert.close();
        RemoteAgency.getInstance().setRemoteMode(false);
    }

    /** The expert's write request on the T-BOX's speed arguments is written, and its result and the items read again answer him. */
    @Test
    public void theExpertsWriteRequestIsWrittenAndAnswered() throws Exception {
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectEcu("EDC17CV44", 1).execute().enOK);
        page = Robolectric.buildActivity(VhgSpeedArgsActivity.class).setup();
        expert.getOutputStream().write("{\"method\":\"ini_info.write\",\"data\":{\"values\":[{\"sid\":102,\"value\":\"45\"}]}}\n"
                .getBytes(StandardCharsets.UTF_8));

        JsonObject written = await("ini_info.write");
        assertTrue(written.get("successful").getAsBoolean());
        assertEquals("45", value(written, 102));
        assertEquals("45", value(await("ini_info.read"), 102));
    }

    /** Back on the ECU connection page closes it, and the expert's page of the route. */
    @Test
    public void leavingTheEcuConnectionTellsTheExpert() throws Exception {
        page = Robolectric.buildActivity(VehicleEcuSwitchActivity.class).setup();
        page.get().onBackPressed();

        assertEquals("detection$connect$vehicle", await("router.finish").get("routerName").getAsString());
        Await.until(page.get()::isFinishing);
    }

    /** Back on a DTC item page leaves through its close, which the expert hears. */
    @Test
    public void backOnTheDtcItemPageTellsTheExpertItIsClosed() throws Exception {
        page = Robolectric.buildActivity(DtcItemActivity.class).setup();
        page.get().onBackPressed();

        await("dtc.close_item");
        Await.until(page.get()::isFinishing);
    }

    /** 挂断 on the 远程协助 page ends the session: the home, shown again, drops its 网络延迟较高. */
    @Test
    public void afterHangingUpTheHomeShowsNoNetworkLatency() {
        page = Robolectric.buildActivity(VehicleDiagnoseActivity.class).setup();
        View latency = page.get().findViewById(R.id.tv_network_latency);
        assertEquals(View.VISIBLE, latency.getVisibility());
        page.get().onBackPressed();
        page.pause();
        Intent calling = shadowOf(page.get()).getNextStartedActivity();
        Robolectric.buildActivity(RemoteCallingActivity.class, calling).setup().get().findViewById(R.id.remote_page_button).performClick();

        page.resume();
        assertEquals(View.GONE, latency.getVisibility());
    }

    /** The data of the first message of the method the expert's side heard. */
    private JsonObject await(String method) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        Await.until(() -> {
            for (JsonObject message : heard) {
                if (message.has("method") && method.equals(message.get("method").getAsString())) {
                    found[0] = message.getAsJsonObject("data");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String value(JsonObject model, int sid) {
        for (JsonElement info : model.getAsJsonArray("infos")) {
            if (info.getAsJsonObject().get("sid").getAsInt() == sid) {
                return info.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }
}
