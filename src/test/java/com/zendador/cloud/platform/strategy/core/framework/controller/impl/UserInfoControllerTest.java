/*
 * Checks that a user set through any UserInfoDataModel is seen by every controller's user info
 * controller. The test expects that controller to be the one registered under
 * "userInfoController". tearDown clears the user so later tests do not see it.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class UserInfoControllerTest {

    /**
     * A controller with no behaviour of its own, used only to reach getUserInfoController.
     */
    @RequiresDataModel(DataModel.class)
    static class AnyController extends AbstractController<DataModel> {
    }

    @After
    public void tearDown() {
        new UserInfoDataModel().setUserInfo(null);
    }

    @Test
    public void everyControllerReadsTheUserSetOnAnyModel() {
        UserInfoEntityImpl user = new UserInfoEntityImpl();
        user.setUserName("tech01");
        // Set through a fresh model that belongs to no controller; the reads below still see it.
        new UserInfoDataModel().setUserInfo(user);

        Object controller = new AnyController().getUserInfoController();
        assertSame(controller, ControllerSupportWrapper.getController("userInfoController"));
        // A second, separate controller reads the same user.
        assertEquals("tech01", new AnyController().getUserInfoController().$model().getUserInfo().getUserName());
    }
}
