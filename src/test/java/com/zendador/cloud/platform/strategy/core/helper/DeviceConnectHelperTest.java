/*
 * Checks the device connection helper against BoxStub. After config init and starting the stub, a
 * WiFi connect to a VCI box must send one CONNECTED event to a subscriber and record both the
 * device type and the link type. disconnect(true) must clear both.
 */
package com.zendador.cloud.platform.strategy.core.helper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;
import stub.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectHelperTest {

    @Test
    public void aLinkedBoxIsConnectedUntilDisconnected() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        BoxStub.start();
        DeviceConnectHelper helper = DeviceConnectHelper.getInstance();
        // The subscription is made before connecting so the CONNECTED event is not missed.
        // awaitCount blocks until one event arrives or its default timeout passes, and assertValue
        // then requires exactly that single value.
        TestObserver<DeviceConnectHelper.ConnectEvent> events = helper.subscribeConnectType().test();
        helper.connect(CarBoxDeviceType.VCI, CarBoxConnectType.WIFI);
        events.awaitCount(1).assertValue(DeviceConnectHelper.ConnectEvent.CONNECTED);
        assertEquals(CarBoxDeviceType.VCI, helper.getCurrentDeviceType());
        assertEquals(CarBoxConnectType.WIFI, helper.getCurrentConnectType());
        helper.disconnect(true);
        assertNull(helper.getCurrentDeviceType());
        assertNull(helper.getCurrentConnectType());
    }
}
