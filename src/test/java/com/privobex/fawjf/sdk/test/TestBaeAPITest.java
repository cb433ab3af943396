/*
 * Tests how TestBaseApiAction builds request paths from annotations. @RequestAction on the class
 * gives the prefix and @RequestMethod gives the rest, with {...} placeholders filled from the
 * arguments in order. A method without @RequestMethod uses its own name. The tests also check that
 * a subclass shares NewHelper's ApiService and base URL, that build returns a ResponseResult typed
 * with the entity class, and that buildCustom returns the raw JSON.
 */
package com.privobex.fawjf.sdk.test;

import com.google.gson.JsonObject;
import com.privobex.fawjf.sdk.domain.AppLoginEntity;
import com.zendador.cloud.platform.sdk.service.api.annotations.RequestAction;
import com.zendador.cloud.platform.sdk.service.api.annotations.RequestMethod;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestBaeAPITest {

    public interface Parts {
        @RequestMethod("part/{part}")
        String part(String part);
    }

    @RequestAction("/api/app/")
    public static class AppApi extends TestBaseApiAction implements Parts {

        @RequestMethod("login")
        public Observable<ResponseResult<AppLoginEntity>> appLogin(String userId) {
            // The path is taken here in appLogin itself, not inside the supplier, whose call runs
            // later.
            String path = getActionPath();
            return build(() -> service.postBody(path, createJson("{\"userId\":\"" + userId + "\"}")), AppLoginEntity.class);
        }

        /** No @RequestMethod: the path ends in the method's name. */
        public Observable<JsonObject> login(String userId) {
            String path = getActionPath();
            // buildCustom hands back the response body parsed as a JsonObject, without a
            // ResponseResult around it.
            return buildCustom(() -> service.postBody(path, createJson("{\"userId\":\"" + userId + "\"}")), JsonObject.class);
        }

        @RequestMethod("detail/{id}/part/{part}")
        public String detail(String id, String part) {
            return getActionPathByParams(id, part);
        }

        public String part(String part) {
            return getActionPathByParams(part);
        }
    }

    @Before
    public void setUp() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
    }

    @Test
    public void pathJoinsActionAndMethodWithPlaceholdersInOrder() {
        // The leading slash of "/api/app/" does not appear in the expected path, and "7" and "2"
        // fill {id} and {part} in argument order.
        assertEquals("api/app/detail/7/part/2", new AppApi().detail("7", "2"));
        assertEquals("api/app/part/2", new AppApi().part("2"));
    }

    @Test
    public void subclassRequestsTheStandInOnTheSharedService() {
        AppApi api = new AppApi();
        assertSame(NewHelper.getApiService(), api.getApiService());
        // The shared base URL is expected to be the loopback address on port 18080.
        assertEquals("http://127.0.0.1:18080/", NewHelper.getBaseUrl());
        assertEquals(NewHelper.getBaseUrl(), api.getBaseUrl());

        ResponseResult<AppLoginEntity> result = api.appLogin("tech01").blockingFirst();
        assertTrue(result.isSuccessful());
        assertFalse(result.getData().getToken().isEmpty());
        JsonObject raw = api.login("").blockingFirst();
        // The raw body's code field is read directly, since nothing turns it into a success flag.
        assertEquals(1, raw.get("code").getAsInt());
    }
}
