/*
 * Initializes the SDK client synchronously inside the executor's background step. It picks a data
 * directory, builds the client configuration, sets up the video meeting service and the router,
 * then calls the client's init and blocks until init's callback fires. The callback's result
 * decides success: on success it registers the lifecycle, statistics and button helpers, turns off
 * WebView debugging and disables the security role. BaseActionExecutor runs this through autoInit
 * before an action when the client is not registered, and waits for a Boolean result.
 */
package com.privobex.fawjf.sdk.action;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;
import com.privobex.baidu.baidumobstat.BaiduStatis;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.config.ClientFullWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.ClientWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.HFHWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.ZHTBoxPairingRule;
import com.privobex.fawjf.sdk.helper.CsvFileButton;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.helper.KnowledgeRepositoryButton;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.assembly.RXDVehicleAssemblyMatch;
import com.privobex.ids.configuration.AppCrashConfig;
import com.privobex.ids.configuration.BoxConnectType;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.ModuleConfig;
import com.privobex.ids.configuration.SupplierType;
import com.privobex.ids.service.UpdateAppLifeCycle;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class RXDInitializeExecutor extends RXDActionExecutor<RXDInitializeAction> {

    /**
     * Any exception thrown synchronously by execute is passed to the same callback as the
     * exception object; BaseActionExecutor's handler ignores it because it is not a Boolean.
     */
    public static void autoInit(Context context, Callback<Object> callback) {
        RXDInitializeAction action = new RXDInitializeAction(context, callback);
        try {
            new RXDInitializeExecutor().execute(action);
        } catch (Exception e) {
            callback.onCall(e);
        }
    }

    @Override
    protected Object doInBackground(RXDInitializeAction action) {
        // The latch and the one-element array hand init's asynchronous result back to this thread.
        // The array is needed because a lambda can capture only effectively final locals.
        final CountDownLatch cdl = new CountDownLatch(1);
        final boolean[] initialized = {false};
        Application application = (Application) action.getContext().getApplicationContext();
        // App-specific external storage is preferred; when it is unavailable (null), an rxdData
        // folder in internal storage is created and used instead.
        File sdcard = application.getExternalFilesDir("rxdData");
        if (sdcard == null) {
            sdcard = application.getFilesDir();
            sdcard = new File(sdcard, "rxdData");
            if (!sdcard.mkdir()) {
                sdcard.mkdir();
            }
        }
        // LinkedHashSet keeps insertion order, so Bluetooth comes before WiFi in the box types.
        Set<BoxConnectType> boxTypes = new LinkedHashSet<>();
        boxTypes.add(BoxConnectType.BLUETOOTH);
        boxTypes.add(BoxConnectType.WIFI);
        // The environment gets four WiFi name pairing rules, the fawjf customer name, a limit of
        // 10 parameter test curves and the vehicle assembly list. Each assembly entry pairs a
        // numeric id with a label and a string resource, all flagged true. Crashes are written to
        // a crash folder under the data directory, and the app is not restarted.
        RXDClientConfig rConfig = new RXDClientConfig.Builder().setEnvConfig(new EnvConfig
                .Builder(EnvConfig.DEFAULT)
                .setDebug(true)
                .setDataDir(sdcard.getPath())
                .setCarBoxTypes(boxTypes)
                .setWifiNameRules(new ICarBoxPairingRule[]{
                        new ClientWifiPairingRuleImpl(),
                        new ZHTBoxPairingRule(),
                        new HFHWifiPairingRuleImpl(),
                        new ClientFullWifiPairingRuleImpl()
                })
                .setCustomerName("fawjf")
                .setHasArbitrationOperation(true)
                .setAutoReloadCarBox(true)
                .setParameterTestCanCancelAll(true)
                .setParameterTestCurveMaxNum(10)
                .setVehicleAssemblyMatchList(Arrays.<VehicleAssemblyMatch>asList(
                        new RXDVehicleAssemblyMatch(
                                1, "发动机管理（EMS）",
                                R.string.strategy_config_vehicle_assembly_ems, true),
                        new RXDVehicleAssemblyMatch(
                                2, "后处理（SCR）",
                                R.string.strategy_config_vehicle_assembly_scr, true),
                        new RXDVehicleAssemblyMatch(
                                3, "防抱死刹车（ABS）",
                                R.string.strategy_config_vehicle_assembly_abs, true),
                        new RXDVehicleAssemblyMatch(
                                5, "胎压监测（TPMS）",
                                R.string.strategy_config_vehicle_assembly_tpms, true),
                        new RXDVehicleAssemblyMatch(
                                6, "车身控制（BCM）",
                                R.string.strategy_config_vehicle_assembly_bcm, true),
                        new RXDVehicleAssemblyMatch(
                                8, "网关（GW）",
                                R.string.strategy_config_vehicle_assembly_gw, true),
                        new RXDVehicleAssemblyMatch(
                                9, "仪表系统（IC）",
                                R.string.strategy_config_vehicle_assembly_ic, true),
                        new RXDVehicleAssemblyMatch(
                                14, "变速箱控制（TCU）",
                                R.string.strategy_config_vehicle_assembly_tcu, true),
                        new RXDVehicleAssemblyMatch(
                                15, "整车控制（VCU）",
                                R.string.strategy_config_vehicle_assembly_vcu, true),
                        new RXDVehicleAssemblyMatch(
                                19, "电子驻车制动（EPD）",
                                R.string.strategy_config_vehicle_assembly_epb, true),
                        new RXDVehicleAssemblyMatch(
                                21, "电子控制空气悬架（ECAS）",
                                R.string.strategy_config_vehicle_assembly_ecas, true),
                        new RXDVehicleAssemblyMatch(
                                22, "车门控制器（DCM）",
                                R.string.strategy_config_vehicle_assembly_dcm, true),
                        new RXDVehicleAssemblyMatch(
                                23, "智能启动控制（PS）",
                                R.string.strategy_config_vehicle_assembly_ps, true),
                        new RXDVehicleAssemblyMatch(
                                24, "缓速器控制（RCU）",
                                R.string.strategy_config_vehicle_assembly_rcu, true),
                        new RXDVehicleAssemblyMatch(
                                25, "自适应巡航控制（ACC）",
                                R.string.strategy_config_vehicle_assembly_acc, true),
                        new RXDVehicleAssemblyMatch(
                                28, "车道偏离预警（LDW）",
                                R.string.strategy_config_vehicle_assembly_ldw, true),
                        new RXDVehicleAssemblyMatch(
                                34, "多功能方向盘（MSW）",
                                R.string.strategy_config_vehicle_assembly_msw, true),
                        new RXDVehicleAssemblyMatch(
                                35, "车队管理（FM）",
                                R.string.strategy_config_vehicle_assembly_fm, true)
                )).create())
                .setProjectExtensionConfig(new ProjectExtensionConfig.Builder().setWebViewProgressBar(true).create())
                .setCrashConfig(new AppCrashConfig.Builder()
                        .setContext(application)
                        .setCrashDir(new File(sdcard + "/crash"))
                        .setEnable(true)
                        .setRestartApp(false)
                        .create())
                .setModuleConfig(new ModuleConfig.Builder()
                        .create())
                .setSupplierType(SupplierType.VEHICLE)
                .create();
        // The video meeting service and the router are set up before client init. The same router
        // helper instance goes to both the box connect helper and init.
        VideoMeetingHelper.get().initRongCloud(application);
        FawjsRouterHelper fawjsRouterHelper = FawjsRouterHelper.getInstance();
        BoxConnectHelper.getInstance().setRouterHelper(fawjsRouterHelper);
        RXDClient.getInstance()
                .init(application, action.getAppId(), r -> {
                    // Only a case-insensitive "true" counts as success; null or any other value
                    // skips the post-init registrations, is the result false, and still releases
                    // the latch.
                    if (r != null && "true".equalsIgnoreCase(r)) {
                        UpdateAppLifeCycle.get().regist(application);
                        BaiduStatis.get().init(application);
                        CsvFileButton.get().init(application);
                        KnowledgeRepositoryButton.get().init(application);
                        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), hence
                        // the version guard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(false);
                        }
                        BoxClientConfig.getInstance().setEnabledSecurityRole(false);
                        // Set before countDown, so the waiting thread sees the value once the
                        // latch opens.
                        initialized[0] = true;
                    }
                    // Runs on both success and failure; otherwise the await below would block
                    // forever.
                    cdl.countDown();
                }, rConfig, fawjsRouterHelper);
        try {
            // An interrupt ends the wait early, and the method returns false unless init succeeded.
            cdl.await();
        } catch (InterruptedException ignore) {
        }
        // Autoboxed to a Boolean: true only if init's callback reported success before the wait
        // ended.
        return initialized[0];
    }

    @Override
    protected String obtainActionName(RXDInitializeAction action) {
        return "rxd/app/init";
    }
}
