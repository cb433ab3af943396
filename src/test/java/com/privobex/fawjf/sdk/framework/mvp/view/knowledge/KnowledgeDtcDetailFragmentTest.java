/*
 * Tests the DTC detail page in two ways. Given a code and its ECU in the route params, it loads
 * the code's text and the ECU's tabs from the platform. Given no params, it shows the DTC selected
 * in a dtcController registered by the test. open() initialises the config, starts the server,
 * builds the activity from a Router intent, and polls until the first fragment has a child
 * fragment. The failure test points ApiService's private baseUrl at an unreachable loopback port,
 * then restores it in a finally block.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeDtcDetailActivity;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiService;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeDtcDetailFragmentTest {

    /**
     * Registered under the name "dtcController". MODEL is static, so the test fills it before
     * registering and the page reads that same instance through $model.
     */
    @Controller(name = "dtcController")
    public static class Dtcs implements RmiDtcController {
        static final DtcInfoDataModel MODEL = new DtcInfoDataModel();

        @Override
        public DtcInfoDataModel $model() {
            return MODEL;
        }
    }

    private KnowledgeDtcDetailActivity page;

    private void open(Map<String, String> params) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        page = Robolectric.buildActivity(KnowledgeDtcDetailActivity.class, Router.createIntent(app, "knowledge_dtc_detail", params)).setup().get();
        // Until the first tab's text shows (5 s at most).
        for (int i = 0; i < 250 && page.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void codeLooksUpItsTextOnThePlatformAndTheTabsOfItsEcu() throws Exception {
        open(RouterWrapper.ParameterBuilder.create().addParam("isDtcAux", false).addParam("code", "P0087")
                .addParam("type", "发动机控制系统（EMS）").addParam("ecuModel", "EMS-D1").build());
        // The description is the code, three spaces, then the DTC text.
        assertEquals("P0087   燃油轨压力过低", text(R.id.aux_dtc_detail_desc));
        TabLayout tabs = page.findViewById(R.id.aux_dtc_detail_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("故障原因", tabs.getTabAt(0).getText().toString());
        // The first tab's content is the root view of the first child fragment, which is a
        // TextView.
        TextView content = (TextView) page.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("低压油路堵塞、燃油滤清器脏污、高压泵磨损。", content.getText().toString());
    }

    /** With the platform out of reach the tabs query fails: the page closes its progress and shows no tabs. */
    @Test
    public void aFailedTabQueryClosesTheProgress() throws Exception {
        Field baseUrl = ApiService.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        // The service is fetched after init so that the swap hits the instance the page will use.
        ApiService service = ZendaDorSDK.getInstance().getApiService();
        // The platform URL is held so it can be put back.
        Object platform = baseUrl.get(service);
        try {
            baseUrl.set(service, HttpUrl.get("http://127.0.0.1:1/"));
            open(RouterWrapper.ParameterBuilder.create().addParam("isDtcAux", false).addParam("code", "P0087")
                    .addParam("type", "发动机控制系统（EMS）").addParam("ecuModel", "EMS-D1").build());
        } finally {
            // Restored before the assertions run, and even if open throws, so later tests reach
            // the platform again.
            baseUrl.set(service, platform);
        }
        // The latest dialog is the page's progress dialog, which must be dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((TabLayout) page.findViewById(R.id.aux_dtc_detail_tabs)).getTabCount());
    }

    @Test
    public void auxModeShowsTheDtcSelectedInTheController() throws Exception {
        DtcInfoEntity dtc = new DtcInfoEntity();
        dtc.id = "3";
        dtc.code = "P2002";
        dtc.content = "颗粒捕集器效率低于阈值";
        dtc.ecuModel = "EMS-D1";
        Dtcs.MODEL.setDtcItems(Collections.singletonList(dtc));
        // The selected id "3" matches the entity's id, so the page picks that DTC from the model's
        // list.
        Dtcs.MODEL.setSelectedItemId("3");
        ControllerSupportWrapper.register(Dtcs.class);
        // With null params the page takes its DTC from the registered controller.
        open(null);
        assertEquals("P2002   颗粒捕集器效率低于阈值", text(R.id.aux_dtc_detail_desc));
        // One tab is expected for this DTC's ECU.
        assertEquals(1, ((TabLayout) page.findViewById(R.id.aux_dtc_detail_tabs)).getTabCount());
    }
}
