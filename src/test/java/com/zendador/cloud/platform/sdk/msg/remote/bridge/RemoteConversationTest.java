/*
 * Checks that an INI write arriving over the remote link reaches a page's write listener. The
 * client is set up as a technician in vehicle mode and the stub server is started. One listener is
 * registered both as a remote message listener and as the INI write listener. A read-DTC request
 * opens the session, and a second connection to the local port then sends an ini_info.write
 * message.
 */
package com.zendador.cloud.platform.sdk.msg.remote.bridge;

import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.RemoteModeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragmentTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemoteConversationTest {

    /** The technician's write in a session reaches the write listener of the expert's INI page. */
    @Test
    public void aWriteThePeerSendsReachesThePagesWriteListener() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        List<IniInfoDataModel> written = new ArrayList<>();
        OnIniInfoWriteListener page = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(IniInfoDataModel dataModel) {
                written.add(dataModel);
            }
        };
        new RemoteModeBridge().addRemoteMessageListener(page);
        IniInfoControllerHandler.registerWriteIniInfoListener(page);
        RemoteConversation expert = ConversationFactory.ConversationGenerator.obtainRemote().get();
        // blockingFirst waits for the first reply, so the session exists before the write is sent.
        expert.send(ConversationFactory.RemoteMessageGenerator.create(new DtcControllerHandler.Methods.ReadDtcMethod(new DtcInfoDataModel())).withResponse().get()).blockingFirst();

        IniInfoDataModel write = new Gson().fromJson("{successful:true,values:[{code:'vin',name:'VIN',value:'LFV2A21K0A3123456'}]}", IniInfoDataModel.class);
        // This separate connection plays the peer; its message carries the parsed model with one
        // VIN value.
        new RemoteConversation("127.0.0.1", 18097).send(new RemoteMessage("ini_info.write", write, false));

        // The listener is not called within send, so the test waits until exactly one model has
        // arrived.
        await(() -> written.size() == 1);
        assertEquals("LFV2A21K0A3123456", written.get(0).getValues().get(0).value);
        // Removing the listener stops it from collecting messages sent by later tests in the same
        // run.
        MessageHandler.unregisterListener(page);
    }
}
