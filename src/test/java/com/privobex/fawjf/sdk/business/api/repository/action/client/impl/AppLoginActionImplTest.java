/*
 * Checks AppLoginActionImpl's login request against the server that StubServer starts. Before each
 * test BoxClientConfig is set up as a technician client in vehicle mode. Every login Observable is
 * read synchronously with blockingFirst.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.domain.AppLoginEntity;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLoginActionImplTest {

    @Before
    public void setUp() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
    }

    @Test
    public void eachLoginIssuesANewToken() {
        ResponseResult<AppLoginEntity> first = AppLoginActionImpl.get().appLogin("tech01").blockingFirst();
        ResponseResult<AppLoginEntity> second = AppLoginActionImpl.get().appLogin("tech01").blockingFirst();
        assertTrue(first.isSuccessful());
        assertFalse(first.getData().getToken().isEmpty());
        // Two logins for the same user must return different tokens, so a token cached or reused
        // between calls would fail here.
        assertNotEquals(first.getData().getToken(), second.getData().getToken());
    }

    @Test
    public void emptyUserIdIsRefused() {
        ResponseResult<AppLoginEntity> result = AppLoginActionImpl.get().appLogin("").blockingFirst();
        // An empty user ID comes back as an unsuccessful ResponseResult that carries the message,
        // not as an error on the stream.
        assertFalse(result.isSuccessful());
        assertEquals("用户ID不能为空", result.getMsg());
    }
}
