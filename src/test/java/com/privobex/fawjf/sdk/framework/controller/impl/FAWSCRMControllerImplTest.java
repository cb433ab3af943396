/*
 * Tests FAWSCRMControllerImpl.getVINByOrderNumber: a work-order number goes in a
 * FawSCRMQueryParam, and the VIN comes back in the result data. The second test swaps the
 * controller's private url field by reflection. It shows that a connection failure arrives as a
 * failed ResponseResult instead of an error on the Observable.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryParam;
import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FAWSCRMControllerImplTest {

    @Before
    public void setUp() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
    }

    @Test
    public void vinOfTheWorkOrder() {
        ResponseResult<FawSCRMQueryResult> result = new FAWSCRMControllerImpl()
                .getVINByOrderNumber(new FawSCRMQueryParam("WO202401150001")).blockingFirst();
        assertTrue(result.isSuccessful());
        assertEquals("LFWSRXSJ1M1A00001", result.getData().getVin());
    }

    @Test
    public void unreachableServerGivesAFailedResult() throws Exception {
        FAWSCRMControllerImpl controller = new FAWSCRMControllerImpl();
        // url is an instance field, so the change touches only this controller and the next test's
        // new instance gets the normal address.
        Field url = FAWSCRMControllerImpl.class.getDeclaredField("url");
        url.setAccessible(true);
        // A loopback address at port 1 is used so that the connection attempt fails.
        url.set(controller, "http://127.0.0.1:1/scrm/order/vin");

        ResponseResult<FawSCRMQueryResult> result = controller
                .getVINByOrderNumber(new FawSCRMQueryParam("WO202401150001")).blockingFirst();
        assertFalse(result.isSuccessful());
        // Only the prefix is checked because the rest of the message carries the underlying cause.
        // The message is also the assertion text, so a mismatch shows what came back.
        assertTrue(result.getMsg(), result.getMsg().startsWith("网络请求失败"));
    }
}
