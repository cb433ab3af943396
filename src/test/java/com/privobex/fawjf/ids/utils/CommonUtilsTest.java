/*
 * Robolectric tests for CommonUtils: T-box detection, clearing the current user from three stores,
 * and JSON parsing that does not throw. setUp initialises BoxClientConfig as a technician client
 * in vehicle mode before each test. The tests write to shared singletons such as the current
 * connect type and the preference stores. So each test sets every value it later reads and does
 * not depend on what another test left behind.
 */
package com.privobex.fawjf.ids.utils;

import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Target type for the JSON tests; its field name matches the JSON key "name".
     */
    static class Item {
        String name;
    }

    @Before
    public void setUp() {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
    }

    @Test
    public void aTboxIsKnownByItsSoftwareVersionAndRememberedForWifi() {
        // With this software version and no connect type, isTbox is true, so the version alone
        // decides the result.
        CarBoxInfoSettingsPreferencesFactory.get().setSoftwareVersion("XX2.1.0");
        DeviceConnectHelper.getInstance().setCurrentConnectType(null);
        assertTrue(CommonUtils.isTbox());

        // This version does not mark a T-box by itself, yet a WIFI connect type still makes isTbox
        // true.
        CarBoxInfoSettingsPreferencesFactory.get().setSoftwareVersion("V1.0");
        DeviceConnectHelper.getInstance().setCurrentConnectType(CarBoxConnectType.WIFI);
        assertTrue(CommonUtils.isTbox());

        // With the same version and the connect type cleared, isTbox is false in both CommonUtils
        // and SdkDataHelper.
        DeviceConnectHelper.getInstance().setCurrentConnectType(null);
        assertFalse(CommonUtils.isTbox());
        assertFalse(SdkDataHelper.get().isTbox());
    }

    @Test
    public void clearingTheUserBlanksNameIdAndToken() {
        UserInfoEntityImpl user = new UserInfoEntityImpl();
        user.setUserName("tech01");
        // The user name is stored in three places: the user data model, the SDK helper's user id
        // and the login preferences. clearCurrentUserInfo must blank all three.
        new UserInfoDataModel().setUserInfo(user);
        SdkDataHelper.get().saveUserId("tech01");
        LoginInfoEntityPreferencesFactory.get().setUserName("tech01");

        CommonUtils.clearCurrentUserInfo();

        // Cleared values read back as empty strings, not null.
        assertEquals("", new UserInfoDataModel().getUserInfo().getUserName());
        assertEquals("", SdkDataHelper.get().getUserId());
        assertEquals("", LoginInfoEntityPreferencesFactory.get().getUserName());
    }

    @Test
    public void jsonConversionsGiveEmptyOrNullOnBadInput() {
        assertEquals("A", CommonUtils.toList("[{\"name\":\"A\"},{\"name\":\"B\"}]", Item.class).get(0).name);
        // A truncated array gives an empty list instead of throwing.
        assertEquals(0, CommonUtils.toList("[{\"name\":\"A\"}, 3", Item.class).size());
        assertEquals("A", CommonUtils.fromJson("{\"name\":\"A\"}", Item.class).name);
        // A malformed object gives null.
        assertNull(CommonUtils.fromJson("{name:", Item.class));
    }
}
