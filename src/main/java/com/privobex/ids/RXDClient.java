package com.privobex.ids;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.AppLoginActionImpl;
import com.privobex.fawjf.sdk.domain.AppLoginEntity;
import com.privobex.fawjf.sdk.framework.controller.impl.ExpertUserListControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.FAWSCRMControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianCarBoxControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDetectionPageMenuControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDtcInfoControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianOneKeyDiagnoseControllerImpl;
import com.privobex.ids.assembly.RXDVehicleAssemblyMatch;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;
import com.privobex.ids.helper.RouterHelper;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The diagnosis SDK's client: registered by init with the app id and its config, started for a
 * technician or an expert, logged in on the platform, and connecting the VCI box.
 */
public class RXDClient {

    /** Registered for a technician, each under its base's @Controller name. */
    private static final Class<?>[] TECHNICIAN_CONTROLLERS = {
            TechnicianCarBoxControllerImpl.class, TechnicianDtcInfoControllerImpl.class, TechnicianDpfControllerImpl.class,
            TechnicianObdInfoBaseControllerImpl.class, TechnicianOneKeyDiagnoseControllerImpl.class,
            TechnicianDetectionPageMenuControllerImpl.class};
    /** Registered for every user, each under its own @Controller name. */
    private static final Class<?>[] APP_CONTROLLERS = {ExpertUserListControllerImpl.class, FAWSCRMControllerImpl.class};

    private static final RXDClient INSTANCE = new RXDClient();

    private Application application;
    private RXDClientConfig config;
    private RouterHelper routerHelper;
    private volatile boolean registered;
    private UserType userType = UserType.TECHNICIAN;
    private String answerRouterName;

    public static RXDClient getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Takes the config (crash log, the client's ECU assemblies) and registers the app under its
     * id; the listener hears "true" when the client is registered, "false" without an app id.
     */
    public void init(Application application, String appId, OnInitListener listener, RXDClientConfig config, RouterHelper routerHelper) {
        this.application = application;
        this.config = config;
        this.routerHelper = routerHelper;
        if (config.getCrashConfig() != null) {
            config.getCrashConfig().install();
        }
        Map<Integer, String> assemblies = new LinkedHashMap<>();
        for (VehicleAssemblyMatch match : config.getEnvConfig().getVehicleAssemblyMatchList()) {
            if (!(match instanceof RXDVehicleAssemblyMatch) || ((RXDVehicleAssemblyMatch) match).isEnabled()) {
                assemblies.put(match.getId(), match.getName(application));
            }
        }
        BoxClientConfig.getInstance().setAssemblies(assemblies);
        registered = !TextUtils.isEmpty(appId);
        listener.onInit(String.valueOf(registered));
    }

    /** The SDK's data folder; null before init. */
    public String getDataDir() {
        return config == null ? null : config.getEnvConfig().getDataDir();
    }

    public RXDClient setUserType(UserType userType) {
        this.userType = userType;
        return this;
    }

    /** Starts the client for the user type and registers the app's controllers. */
    public void startup() {
        if (!registered) {
            throw new IllegalStateException("SDK未注册");
        }
        BoxClientConfig.getInstance().init(application, userType == UserType.EXPERT ? ClientType.Expert : ClientType.Technician, ClientFunctionMode.Vehicle);
        if (userType == UserType.TECHNICIAN) {
            registerControllers(TECHNICIAN_CONTROLLERS);
        }
        registerControllers(APP_CONTROLLERS);
    }

    private static void registerControllers(Class<?>[] controllers) {
        for (Class<?> controller : controllers) {
            ControllerSupportWrapper.register(controller);
        }
    }

    /** Stops the client: it has no user type until the next startup. */
    public void shutdown() {
        BoxClientConfig.getInstance().init(application, null, ClientFunctionMode.Vehicle);
    }

    /**
     * Logs the user in on the platform (blocking): on success the user is the signed-in one and
     * the platform's token is kept; with remember the name is kept for the next start too.
     */
    public boolean login(String userId, String password, boolean remember) {
        ResponseResult<AppLoginEntity> result = AppLoginActionImpl.get().appLogin(userId).blockingFirst();
        if (!result.isSuccessful() || result.getData() == null) {
            Log.i("RXDClient", "登录失败：" + result.getMsg());
            return false;
        }
        LoginInfoEntity loginInfo = new LoginInfoEntity();
        loginInfo.userName = userId;
        loginInfo.password = password;
        UserInfoEntityImpl userInfo = new UserInfoEntityImpl();
        userInfo.setUserName(userId);
        UserInfoDataModel model = new UserInfoDataModel();
        model.setLoginInfo(loginInfo);
        model.setUserInfo(userInfo);
        LoginInfoEntityPreferencesFactory factory = LoginInfoEntityPreferencesFactory.get();
        factory.setToken(result.getData().getToken());
        if (remember) {
            factory.setUserName(userId);
        }
        return true;
    }

    /**
     * Connects the box at the address of the box settings for the vehicle (series and model go to
     * the car-box controller) and tells the listener the outcome once; a connected box switches
     * the app's routes to its type.
     */
    public void connectDevice(BoxDeviceType deviceType, String series, String model, OnBoxConnectListener listener) {
        RmiCarBoxController carBoxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        if (carBoxController != null) {
            carBoxController.$model().setSeries(series);
            carBoxController.$model().setModel(model);
        }
        DeviceConnectHelper helper = DeviceConnectHelper.getInstance();
        helper.subscribeConnectType().firstElement().subscribe(event -> {
            if (event == DeviceConnectHelper.ConnectEvent.CONNECTED) {
                routerHelper.changeRouter(deviceType);
                listener.onConnected();
            } else if (event == DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT) {
                listener.onTimeout();
            } else {
                listener.onConnectFailure("设备连接失败");
            }
        });
        helper.connect(deviceType == BoxDeviceType.VHG ? CarBoxDeviceType.VHG : CarBoxDeviceType.VCI, CarBoxConnectType.WIFI);
    }

    /** The route an incoming remote-assistance call opens. */
    public void setAnswerRouterName(String answerRouterName) {
        this.answerRouterName = answerRouterName;
    }

    public interface OnInitListener {
        void onInit(String result);
    }

    /** The outcome of connectDevice. */
    public interface OnBoxConnectListener {
        void onConnected();

        void onTimeout();

        void onConnectFailure(String code);
    }
}
