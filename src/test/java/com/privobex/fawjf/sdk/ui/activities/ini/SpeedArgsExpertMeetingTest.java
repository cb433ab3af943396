/*
 * Robolectric test of the expert side of a remote meeting on the speed-argument page. The client
 * is set up as an expert with remote and meeting modes on, and StubServer starts. A DTC read
 * request is sent to open the conversation before the page is built from the
 * "diagnosis$speed_args" route. A raw socket then plays the technician and sends one
 * newline-terminated "ini_info.write" RemoteMessage, and the test waits for the success toast and
 * reads the VIN back from the stored target info. endTheMeeting destroys the page and turns the
 * modes and client type back so later tests are not affected.
 */
package com.privobex.fawjf.sdk.ui.activities.ini;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedArgsExpertMeetingTest {

    private ActivityController<SpeedArgsActivity> page;

    /** The page's listeners go with it. */
    @After
    public void endTheMeeting() {
        if (page != null) {
            // Steps through pause, stop and destroy in lifecycle order.
            page.pause().stop().destroy();
        }
        RemoteAgency.getInstance().setRemoteMode(false);
        RemoteAgency.getInstance().setRemoteMeetingMode(false);
        // Initialising with a null client type undoes the Expert type that the test set.
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), null, ClientFunctionMode.Vehicle);
    }

    /** The technician's write, relayed by the messaging service, stores the written VIN on the expert's side. */
    @Test
    public void aWriteFromTheTechnicianStoresTheWrittenVinInTheTargetInfo() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Expert, ClientFunctionMode.Vehicle);
        RemoteAgency.getInstance().setRemoteMode(true);
        RemoteAgency.getInstance().setRemoteMeetingMode(true);
        // The stub must already be running when the request below sends and blocks in
        // blockingFirst for the first reply.
        StubServer.start();
        // The expert's conversation is open, as the session leaves it.
        ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                .create(new DtcControllerHandler.Methods.ReadDtcMethod(new DtcInfoDataModel())).withResponse().get()).blockingFirst();
        FawjsRouterHelper.getInstance();
        RouterWrapper.newBuilder(RuntimeEnvironment.getApplication()).setRouterName("diagnosis$speed_args").build().start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built only after the conversation is open, so the page attaches to a session that is
        // already running.
        page = Robolectric.buildActivity(SpeedArgsActivity.class, intent).setup();

        // Lenient Gson parsing accepts the single quotes; a single info carries the VIN that is to
        // be written.
        IniInfoDataModel written = new Gson().fromJson("{successful:true,messageType:'Toast',infos:[{sid:1,code:'vin',name:'VIN',value:'LFV2A21K0A3654321'}]}", IniInfoDataModel.class);
        // The technician's side, gone once it has sent: every client still connected would hear later tests' messages.
        try (Socket technician = new Socket("127.0.0.1", 18097)) {
            // The message is serialised with Gson and ended by a newline as one UTF-8 line, and
            // the socket is closed as soon as the try block ends.
            technician.getOutputStream().write((new Gson().toJson(new RemoteMessage("ini_info.write", written, false)) + "\n").getBytes(StandardCharsets.UTF_8));
        }

        // The toast shows that the relayed write was handled on the expert's side.
        Await.until(() -> "写入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LFV2A21K0A3654321", storedVin());
    }

    private static String storedVin() {
        // The vin field is read through Gson's JSON tree, without relying on an accessor of
        // DiagnoseEcuInfoCompat.
        DiagnoseEcuInfoCompat target = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        JsonElement vin = new Gson().toJsonTree(target).getAsJsonObject().get("vin");
        // Returns null when the stored target info has no vin field.
        return vin == null ? null : vin.getAsString();
    }
}
