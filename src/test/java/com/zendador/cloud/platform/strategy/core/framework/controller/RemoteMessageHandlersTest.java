/*
 * Checks the listener registry behind the controller handlers through INI and assistant messages.
 * A recorder registers its read and write listeners both with a RemoteModeBridge and with
 * IniInfoControllerHandler, and after bridge.release() neither hears any more. A notify sent from
 * another thread reaches the listener on the main thread once the looper is idled. A listener that
 * unregisters itself in its callback hears nothing more until it is registered again.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import android.os.Looper;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.RemoteModeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteMessageHandlersTest {

    /**
     * Gathers what the two INI listeners hear; onMainThread records, for each read, whether it ran
     * on the main looper.
     */
    static class IniRecorder {
        final List<Object> reads = new ArrayList<>();
        final List<Object> writes = new ArrayList<>();
        final List<Boolean> onMainThread = new ArrayList<>();

        final OnIniInfoReadListener read = new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(IniInfoDataModel dataModel) {
                reads.add(dataModel);
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        final OnIniInfoWriteListener write = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(IniInfoDataModel dataModel) {
                writes.add(dataModel);
            }
        };
    }

    @Test
    public void eachIniMessageReachesItsListenersUntilThePageReleasesThem() {
        IniRecorder page = new IniRecorder();
        RemoteModeBridge bridge = new RemoteModeBridge();
        // Each listener is added to the bridge as well as registered, so the bridge can later
        // release it.
        bridge.addRemoteMessageListener(page.read);
        IniInfoControllerHandler.registerReadIniInfoListener(page.read);
        bridge.addRemoteMessageListener(page.write);
        IniInfoControllerHandler.registerWriteIniInfoListener(page.write);

        IniInfoDataModel read = new IniInfoDataModel();
        IniInfoDataModel write = new IniInfoDataModel();
        IniInfoControllerHandler.notifyReadIniInfo(read);
        IniInfoControllerHandler.notifyWriteIniInfo(write);
        // Notifies sent from the test thread arrive without idling the looper.
        assertEquals(Arrays.asList(read), page.reads);
        assertEquals(Arrays.asList(write), page.writes);

        // After release, notifying again leaves both counts at 1.
        bridge.release();
        IniInfoControllerHandler.notifyReadIniInfo(read);
        IniInfoControllerHandler.notifyWriteIniInfo(write);
        assertEquals(1, page.reads.size());
        assertEquals(1, page.writes.size());
    }

    @Test
    public void aMessageFromTheConnectionThreadIsHeardOnTheMainThread() throws InterruptedException {
        IniRecorder page = new IniRecorder();
        IniInfoControllerHandler.registerReadIniInfoListener(page.read);

        // The notify comes from a separate thread that is joined before idling, so its delivery is
        // already queued when idle runs.
        Thread connection = new Thread(() -> IniInfoControllerHandler.notifyReadIniInfo(new IniInfoDataModel()));
        connection.start();
        connection.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true), page.onMainThread);
        // No bridge holds this listener, so it is unregistered directly.
        MessageHandler.unregisterListener(page.read);
    }

    @Test
    public void anUnregisteredListenerHearsAgainOnceRegisteredAgain() {
        // As the box connection's request listener: it leaves on the first reply and is reused.
        List<RemoteRequestMsg> heard = new ArrayList<>();
        OnAssistantRequestListener listener = new OnAssistantRequestListener() {
            @Override
            public void onRequestRemote(RemoteRequestMsg requestMsg) {
                heard.add(requestMsg);
                // Unregisters from inside its own callback, so the second notify is not heard.
                MessageHandler.unregisterListener(this);
            }
        };
        AssistantControllerHandler.registerRequestListener(listener);
        AssistantControllerHandler.notifyRequestRemote(new RemoteRequestMsg());
        AssistantControllerHandler.notifyRequestRemote(new RemoteRequestMsg());
        assertEquals(1, heard.size());

        // Registering the same object again makes it hear the next notify.
        AssistantControllerHandler.registerRequestListener(listener);
        AssistantControllerHandler.notifyRequestRemote(new RemoteRequestMsg());
        assertEquals(2, heard.size());
        // Each notify carries its own message instance.
        assertTrue(heard.get(0) != heard.get(1));
    }
}
