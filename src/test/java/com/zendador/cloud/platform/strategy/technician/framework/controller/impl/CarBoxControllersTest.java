/*
 * Exercises the default car-box and DTC controllers against BoxStub and reads each operation's
 * delivered model through run, which pumps Robolectric's main looper. Before each test, setUp
 * configures BoxClientConfig as a technician client in vehicle mode and then starts the stub. The
 * first test calls the operations in order: vehicle list, ECU list, ECU connect, then a DTC read.
 * The second test expects one connect call to fail with ConnectEcuError.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.os.Looper;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stub.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarBoxControllersTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own controller.
     */
    private final DefaultCarBoxControllerImpl carBox = new DefaultCarBoxControllerImpl();

    @Before
    public void setUp() throws Exception {
        // The client config is set before the stub starts and before any controller call in the
        // test.
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        BoxStub.start();
    }

    /** The model the operation delivers on the main thread. */
    private static <T> T run(DataModelObservable<T> operation) throws InterruptedException {
        // The callback stores the model here, and run returns it. On timeout run returns null, so
        // the caller's next getter throws NullPointerException instead of a clean assertion
        // failure.
        AtomicReference<T> delivered = new AtomicReference<>();
        operation.execute(delivered::set);
        // The loop waits at most 500 passes × 10 ms, about 5 s. Each pass idles the main looper so
        // work posted to it runs, including the delivery of the model.
        for (int i = 0; i < 500 && delivered.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return delivered.get();
    }

    @Test
    public void theCallsReturnTheBoxData() throws Exception {
        CarBoxDataModel vehicles = run(carBox.getVehicleInfos());
        assertTrue(vehicles.isSuccessful());
        assertEquals("J6P", vehicles.getVehicleInfos().get(0).vehicleSeries);
        assertEquals("ISO15765-500K", vehicles.getVehicleInfos().get(1).protocols.get(0).protocol);

        // The test expects the second ECU in the list to have sid 12.
        assertEquals(12, run(carBox.getEcuInfos()).getEcuInfos().get(1).sid);

        CarBoxDataModel connected = run(carBox.connectEcu("EDC17CV44", 1));
        assertTrue(connected.isSuccessful());

        // The DTC read uses a new DtcInfo controller and runs only after the connect above
        // succeeded. The test expects two codes, the second one being P2463 from ECU EDC17CV44.
        DtcInfoDataModel dtcs = run(new DefaultDtcInfoControllerImpl().readDtc(DtcType.A));
        assertTrue(dtcs.isSuccessful());
        assertEquals(2, dtcs.getDtcItems().size());
        assertEquals("P2463", dtcs.getDtcItems().get(1).code);
        assertEquals("EDC17CV44", dtcs.getDtcItems().get(1).ecuModel);
    }

    @Test
    public void anEcuTheVehicleLacksFailsToConnect() throws Exception {
        CarBoxDataModel connected = run(carBox.connectEcu("EDC17CV44", 2));
        assertFalse(connected.isSuccessful());
        // The message is compared as exact text, so any change to the controller's wording breaks
        // this test.
        assertEquals("ECU连接失败：车辆未配置该ECU", connected.getMessage());
        assertEquals(DataModel.MessageCode.ConnectEcuError, connected.getMessageCode());
    }
}
