package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCarBoxControllerImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultVehicleEcuSwitchFragmentTest {

    public static class Page extends BaseDetectionActivity {
        @Override
        protected Fragment onProvideFragment() {
            return new DefaultVehicleEcuSwitchFragment();
        }
    }

    @Test
    public void historyTabComesFirstAfterAConnectionTodayAndNamesTheMatchingVehicle() throws Exception {
        BoxStub.start();
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        ControllerSupportWrapper.register(DefaultCarBoxControllerImpl.class);
        RmiCarBoxController controller = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        controller.$model().setSeries("J6P");
        controller.$model().setModel("CA4250P66K24T1E6");
        EcuConnectionDefaultTableDao.getInstance().insert(new EcuConnectionInfoEntity("J6P", "CA4250P66K24T1E6",
                "AMT-12", 2, "ISO15765-500K", System.currentTimeMillis()));

        Page page = Robolectric.buildActivity(Page.class).setup().get();
        RecyclerView history = page.findViewById(R.id.rcv_history);
        // The box's vehicle configurations arrive in the background, for both tabs.
        for (int i = 0; i < 500 && (controller.$model().getVehicleInfos() == null || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = page.findViewById(R.id.tb_connect);
        assertEquals("历史连接", tabs.getTabAt(0).getText().toString());
        assertEquals("标准连接", tabs.getTabAt(1).getText().toString());
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        assertEquals("J6P / CA4250P66K24T1E6 / 国六 6x4 牵引车",
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString());
    }
}
