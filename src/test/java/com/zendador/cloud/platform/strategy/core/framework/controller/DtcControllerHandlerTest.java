/*
 * Checks DtcControllerHandler's close-item messaging. Two recorders are registered and one is then
 * released. Once the main looper runs, only the other receives the notified item. A second test
 * checks that the two read methods built on one model both return it and have different names.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DtcControllerHandlerTest {

    /**
     * Keeps every item it is told to close, in arrival order.
     */
    static class Recorder extends OnDtcCloseItemListener {
        final List<DtcInfoDataModel> closed = new ArrayList<>();

        @Override
        protected void onCloseDtcItem(DtcInfoDataModel itemDataModel) {
            closed.add(itemDataModel);
        }
    }

    @Test
    public void aCloseItemMessageReachesTheListenersNotReleased() {
        Recorder open = new Recorder();
        Recorder released = new Recorder();
        DtcControllerHandler.registerCloseItemListener(open);
        DtcControllerHandler.registerCloseItemListener(released);
        // Released after registering, so the test expects it to receive nothing.
        released.release();

        DtcInfoDataModel item = new DtcInfoDataModel();
        DtcControllerHandler.notifyCloseItem(item);
        // The notified item is delivered to the listener only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, open.closed.size());
        assertSame(item, open.closed.get(0));
        assertTrue(released.closed.isEmpty());
    }

    @Test
    public void eachReadCarriesItsModelUnderItsOwnName() {
        DtcInfoDataModel model = new DtcInfoDataModel();
        ControllerMethod<DtcInfoDataModel> readDtc = new DtcControllerHandler.Methods.ReadDtcMethod(model);
        ControllerMethod<DtcInfoDataModel> readFreezeFrame = new DtcControllerHandler.Methods.ReadFreezeFrameMethod(model);

        assertSame(model, readDtc.getDataModel());
        assertSame(model, readFreezeFrame.getDataModel());
        // The names differ, so the two reads can be told apart even when they carry the same
        // model.
        assertNotEquals(readDtc.getName(), readFreezeFrame.getName());
    }
}
