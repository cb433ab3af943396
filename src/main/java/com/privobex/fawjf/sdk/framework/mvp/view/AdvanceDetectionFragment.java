/*
 * Screen where a technician verifies a vehicle by VIN, connects a diagnostic box and opens the
 * chosen detection function through the router. A VIN goes to the presenter, and onShowVehicleInfo
 * stores the returned entity. Picking a menu entry runs checkConnect; if no box is connected it
 * starts an asynchronous connection, and the listener's onConnected continues the flow into
 * verifyLocation and then showFunction, which navigates. The entity, menuData and isConnected
 * fields carry state between these callbacks. isShowFunction marks a navigation so onResume can
 * refresh the connection status, and finish tears everything down, restarting RXDClient in the
 * background for the expert app.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.OnHelperCallback;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.ids.helper.WriteDetectionHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.action.BaseActionExecutor;
import com.privobex.fawjf.sdk.framework.mvp.holder.AdvanceDetectionViewHolder;
import com.privobex.fawjf.sdk.framework.mvp.presenter.AdvanceDetectionPresenterImpl;
import com.privobex.fawjf.sdk.helper.CarBoxProtocolUpgradeHelper;
import com.privobex.fawjf.vhg.framework.mvp.function.IAdvanceDetectionFunction;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.configuration.UserType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 描述：链接设备
 */
@RequiresPresenter(AdvanceDetectionPresenterImpl.class)
public class AdvanceDetectionFragment extends DefaultTitleBarFragment<AdvanceDetectionPresenterImpl, VHGConnectDataModel> implements IAdvanceDetectionFunction.View {

    /**
     * Injected by Router.inject in onCreate; used as the key for search history and passed on to
     * the app$home route.
     */
    @RouterParam("technicianId")
    protected String technicianId;

    /**
     * Initial VIN from the route, shown in the input on layout creation; verifyVin may replace it.
     */
    @RouterParam("vin")
    protected String vin;

    protected AdvanceDetectionViewHolder viewHolder;
    protected VHGVehicleEntity entity;
    protected DetectionMenuData menuData;
    /**
     * Three states: null after disconnect or before any attempt, true after onConnected, false
     * after a timeout or failure. isConnected() treats null as false.
     */
    protected Boolean isConnected;
    /**
     * Set just before routing to a function page; onResume consumes it once so the connection
     * status is refreshed on return.
     */
    protected Boolean isShowFunction = false;
    protected BoxDeviceType currentSwitchType;
    protected CarBoxProtocolUpgradeHelper carBoxUpgradeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so technicianId and vin are filled before any later
        // lifecycle step reads them.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.vhg_diagnostic_device_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_advance_detection;
    }

    @Override
    protected void onContentLayoutCreated(View rootView) {
        // Recreated on every content layout creation, while the view holder below is reused if it
        // already exists.
        carBoxUpgradeHelper = new CarBoxProtocolUpgradeHelper(rootView.getContext());
        if (viewHolder == null) {
            viewHolder = new AdvanceDetectionViewHolder(rootView);
            viewHolder.setListener(new AdvanceDetectionViewHolder.ClickListener() {
                @Override
                public void onVerify(String vin) {
                    verifyVin(vin);
                }

                @Override
                public void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo) {
                    // A null menu entry clears menuData; connectDevice then falls back to a VHG
                    // box and showFunction navigates nowhere.
                    menuData = (menuInfo == null ? null : menuInfo.getData());
                    // checkConnect dismisses this progress when the vehicle is unverified, and
                    // connectDevice replaces it with the connecting message when no box is
                    // connected yet.
                    getUiHelper().showProgress();
                    if (checkConnect()) {
                        // Already connected in VHG mode: OBD is refused on this link, so the box
                        // is switched to VCI and the listener's onConnected decides whether to
                        // continue.
                        if (menuData != null && "detection$obd_info".equals(menuData.getRouterName())
                                && SdkDataHelper.get().isVhg()) {
                            getUiHelper().showToast("OBD功能暂不支持T-BOX 4G连接");
                            switchDevice(BoxDeviceType.VCI);
                        } else {
                            verifyLocation();
                        }
                    }
                }

                @Override
                public void onSwitchConnect(BoxDeviceType type) {
                    // Switching needs a live connection; otherwise checkConnect starts a fresh
                    // connection or shows the verify tip instead.
                    boolean connect = checkConnect();
                    if (connect) {
                        switchDevice(type);
                    }
                }

                @Override
                public void queryHistory() {
                    getPresenter().queryHistory(technicianId);
                }

                @Override
                public void onClearHistory() {
                    getPresenter().clearHistory(technicianId);
                }
            });
        }
        viewHolder.setVin(vin);
        checkUpdate();
    }

    @Override
    public void onResume() {
        // After returning from a routed page the device type is read again, and isConnected
        // becomes true only when a type is reported.
        if (isShowFunction) {
            isShowFunction = false;
            CarBoxDeviceType deviceType = DeviceConnectHelper.getInstance().getCurrentDeviceType();
            viewHolder.updateConnectStatus(deviceType, isConnected = deviceType != null);
        }
        super.onResume();
    }

    @Override
    protected void onDisplay() {
        // saveAdvanceState returns the helper itself, so the call both records the state and
        // yields the helper. Status 1 is reported here, and finish reports 0.
        SdkDataHelper dataHelper = SdkDataHelper.get().saveAdvanceState(true);
        if (dataHelper.isExpertApp() && dataHelper.isLogin()) {
            getPresenter().updateExpertStatus(dataHelper.getUserId(), 1);
        }
    }

    protected void checkUpdate() {
        if (carBoxUpgradeHelper != null) {
            getUiHelper().showProgress();
            // Progress is dismissed whatever result code the check returns.
            carBoxUpgradeHelper.checkUpdate(code -> getUiHelper().dismissProgress());
        }
    }

    protected void verifyVin(String vin) {
        if (TextUtils.isEmpty(vin)) {
            getUiHelper().showToast(R.string.please_input_vin);
        } else if (vin.length() < 8) {
            getUiHelper().showToast(R.string.please_input_8_vin);
        } else {
            getUiHelper().showProgress();
            // A new verification drops the current session, clearing entity and menuData, so the
            // vehicle must be re-checked before diagnosis.
            if (isConnected()) {
                disconnect();
            }
            // A stored VIN containing the input is kept. With vin "AB12345678" and input
            // "12345678", the presenter verifies "AB12345678", while history saves "12345678".
            if (this.vin == null || !this.vin.contains(vin)) {
                this.vin = vin;
            }
            getPresenter().verifyVehicle(this.vin);
            getPresenter().saveHistory(technicianId, vin);
        }
    }

    /**
     * Returns true when no vehicle has been verified, and shows the tip as a side effect; callers
     * only need to return.
     */
    protected boolean isNotVerify() {
        if (entity == null) {
            getUiHelper().showTips(R.string.please_verify_the_vehicle_model_before_performing_diagnosis);
            return true;
        }
        return false;
    }

    protected boolean checkConnect() {
        if (isNotVerify()) {
            getUiHelper().dismissProgress();
            return false;
        }
        // The returned value is the state before connecting. False means a connection was started,
        // and the listener resumes the flow later.
        boolean connected = isConnected();
        if (!connected) {
            connectDevice();
        }
        return connected;
    }

    private boolean isConnected() {
        return isConnected != null && isConnected;
    }

    /**
     * Rewrite in VHG mode requires the FOTA verification dialog to call back before the function
     * opens; onShowLocation repeats this check.
     */
    private void verifyLocation() {
        getUiHelper().dismissProgress();
        if (menuData != null
                && "detection$rewrite$vehicle".equals(menuData.getRouterName())
                && SdkDataHelper.get().isVhg()) {
            WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                @Override
                public void onNext() {
                    showFunction();
                }
            });
        } else {
            showFunction();
        }
    }

    protected void connectDevice() {
        if (isNotVerify()) return;
        getUiHelper().showProgress(R.string.sdk_connect_device);
        // The verified entity's VIN wins; the typed or routed VIN is used only when the entity has
        // none.
        String vin = entity.getVin();
        if (TextUtils.isEmpty(vin)) {
            vin = this.vin;
        }
        SdkDataHelper.get().saveVin(vin);
        BoxConnectHelper connectHelper = BoxConnectHelper.getInstance(BoxConnectHelper.TYPE_VEHICLE_DIAGNOSE);
        // OBD uses the VCI connection; every other menu, or no menu, connects a VHG box.
        if (menuData != null && "detection$obd_info".equals(menuData.getRouterName())) {
            connectHelper.vciConnect(entity, getBoxConnectListener());
        } else {
            connectHelper.connectBox(BoxDeviceType.VHG, entity, getBoxConnectListener());
        }
    }

    protected void switchDevice(BoxDeviceType type) {
        getUiHelper().showProgress(R.string.sdk_connect_device);
        // The shared listener is attached again before switching, so the result reaches this
        // fragment's callbacks.
        BoxConnectHelper.getInstance().setListener(getBoxConnectListener()).switchBoxDevice(type);
    }

    protected BoxConnectHelper.BoxConnectListener onBoxConnectListener;

    /**
     * One listener instance is created lazily and shared by connectDevice and switchDevice; finish
     * nulls it, so the next call builds a new one.
     */
    protected BoxConnectHelper.BoxConnectListener getBoxConnectListener() {
        if (onBoxConnectListener == null) {
            onBoxConnectListener = new BoxConnectHelper.BoxConnectListener() {
                @Override
                public void onConnected() {
                    CarBoxDeviceType deviceType = DeviceConnectHelper.getInstance().getCurrentDeviceType();
                    // The connection is marked true before the branch, so it stays marked even
                    // when the OBD request is refused below.
                    viewHolder.updateConnectStatus(deviceType, isConnected = true);
                    // OBD over a VHG box is refused with an error toast instead of navigating.
                    boolean vhgDevice = deviceType == CarBoxDeviceType.VHG;
                    if (vhgDevice && menuData != null
                            && "detection$obd_info".equals(menuData.getRouterName())) {
                        getUiHelper().dismissProgress();
                        getUiHelper().showToastError("OBD功能暂不支持T-BOX 4G连接");
                    } else {
                        verifyLocation();
                    }
                }

                @Override
                public void onTimeout() {
                    getUiHelper().dismissProgress();
                    viewHolder.updateConnectStatus(null, isConnected = false);
                }

                @Override
                public void onConnectFailure(String message) {
                    // A failure is handled exactly like a timeout; the message is not shown.
                    onTimeout();
                }
            };
        }
        return onBoxConnectListener;
    }

    /**
     * Clears the verification and connection state; with isConnected null, later checks treat the
     * box as disconnected.
     */
    protected void disconnect() {
        entity = null;
        menuData = null;
        isConnected = null;
        viewHolder.tvBrand.setText("");
        viewHolder.tvModel.setText("");
        BoxConnectHelper.getInstance().disconnect();
    }

    /**
     * Disconnects first while viewHolder is still usable, then drops the helpers and listener.
     */
    public void finish() {
        disconnect();
        currentSwitchType = null;
        carBoxUpgradeHelper = null;
        onBoxConnectListener = null;
        // saveAdvanceState(false) records leaving this screen; the RXDClient restart happens only
        // in the expert app.
        if (SdkDataHelper.get().saveAdvanceState(false).isExpertApp()) {
            // The work runs on an io thread via subscribeOn. Exceptions escaping the lambda reach
            // the error consumer, which logs them.
            Observable.create((ObservableEmitter<Object> emitter) -> {
                RXDClient rxdClient = RXDClient.getInstance();
                try {
                    // The client is shut down and started again as EXPERT. A failure is only
                    // logged, and the status or login steps below still run.
                    rxdClient.shutdown();
                    rxdClient.setUserType(UserType.EXPERT).startup();
                } catch (Exception e) {
                    Log.e("RXDClient", "当前场景SDK初始化异常：" + e.getMessage());
                }
                SdkDataHelper dataHelper = SdkDataHelper.get();
                // A logged-in user gets status 0; otherwise a non-blank stored user id is used to
                // log in again.
                if (dataHelper.isLogin()) {
                    getPresenter().updateExpertStatus(dataHelper.getUserId(), 0);
                } else {
                    String userId = dataHelper.getUserId();
                    if (!TextUtils.isEmpty(userId.trim())) {
                        boolean isLogin = rxdClient.login(userId, "", true);
                        dataHelper.saveLoginState(isLogin);
                        // Only on a successful login are the token flag, the answer route and the
                        // connectRongCloud call set up.
                        if (isLogin) {
                            BaseActionExecutor.isNeedReqToken = true;
                            rxdClient.setAnswerRouterName("app$home");
                            // 融云初始化
                            VideoMeetingHelper.get().connectRongCloud(getContext(), null);
                        }
                        Log.i("RXDClient", (isLogin ? "SDK重登成功" : "SDK重登失败") + userId);
                    }
                }
            }).firstOrError()
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.w("RXDClient", "退出手机诊断仪功能异常：" + throwable.getMessage(), throwable);
                        }
                    });
        }
    }


    /*--------------------------View Implements-----------------------------------*/

    @Override
    public void onShowVehicleInfo(VHGVehicleEntity entity) {
        // The entity is stored even when null; isNotVerify then shows the verify tip, and the
        // brand and model fields are left untouched.
        getUiHelper().dismissProgress();
        this.entity = entity;
        if (!isNotVerify()) {
            getUiHelper().showToast(R.string.vhg_check_success);
            viewHolder.tvBrand.setText(entity.getVehicleBrand());
            viewHolder.tvModel.setText(entity.getVehicleModel());
        }
    }

    @Override
    public void onShowLocation(VHGConnectDataModel model) {
        // Location result from the presenter. On success it follows the same rewrite and FOTA rule
        // as verifyLocation; otherwise it shows the out-of-range tip.
        getUiHelper().dismissProgress();
        boolean isSuccessful = model.isSuccessful();
        if (isSuccessful) {
            if (menuData != null
                    && "detection$rewrite$vehicle".equals(menuData.getRouterName())
                    && SdkDataHelper.get().isVhg()) {
                WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                    @Override
                    public void onNext() {
                        showFunction();
                    }
                });
            } else {
                showFunction();
            }
        } else {
            getUiHelper().showTips(R.string.diagnosis_three_point_out_scope_tips);
        }
    }

    @Override
    public void onShowHistory(List<SearchHistoryEntiy> datas) {
        // History list from the presenter, loaded on demand through queryHistory.
        viewHolder.setHistoryData(datas);
    }

    protected void showFunction() {
        // Navigation needs a verified vehicle; with no menuData it does nothing.
        if (isNotVerify()) return;
        if (menuData != null) {
            String routerName = menuData.getRouterName();
            if (TextUtils.isEmpty(routerName)) {
                // An entry without a route is discarded, so the next selection starts clean.
                menuData = null;
                return;
            }
            // The menu's own parameter map is filled in place; if it is null, addParam does
            // nothing and the route gets no extra values.
            Map<String, String> params = menuData.getParam();
            // Set before starting the route so onResume refreshes the connection status when the
            // user comes back.
            isShowFunction = true;
            if ("app$home".equals(routerName)) {
                addParam(params, "technicianId", technicianId);
                addParam(params, "vin", entity.getVin());
                // Non-string values are stored as text, so diagnoseType becomes "0".
                addParam(params, "diagnoseType", 0);
            } else {
                addParam(params, "series", entity.getVehicleSeries());
                addParam(params, "model", entity.getVehicleModel());
                // Diagnosis and rewrite both open detection$connect$vehicle and are told apart by
                // the DetectionType saved in PreferenceSettings.
                if ("detection$diagnosis$vehicle".equals(routerName)) {
                    PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
                    routerName = "detection$connect$vehicle";
                } else if ("detection$rewrite$vehicle".equals(routerName)) {
                    PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
                    routerName = "detection$connect$vehicle";
                }
            }
            RouterWrapper.newBuilder(this)
                    .setRouterName(routerName)
                    .setParams(params)
                    .build()
                    .start();
        }
    }

    /**
     * Null values are stored as empty strings. For example, addParam(p, "series", null) puts
     * "series" mapped to "".
     */
    protected void addParam(Map<String, String> params, String key, Object value) {
        if (params != null && key != null) {
            params.put(key, value == null ? "" : String.valueOf(value));
        }
    }

}
