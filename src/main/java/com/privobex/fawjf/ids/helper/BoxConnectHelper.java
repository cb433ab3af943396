/*
 * Connects a diagnostic box (VHG or VCI) to a vehicle and reports the outcome to one registered
 * listener. A VIN is first verified on an io thread, either through a controller or a direct API
 * lookup. connectBox then uses the vehicle's SDK version, the requested type and diagnoseType to
 * choose one of three routes: start the VHG flow, open the connect screen, or open a tips screen.
 * The VHG flow loads ECU or vehicle info, checks the series/model node, then switches the device
 * into diagnose mode. Results arrive as DeviceConnectHelper connect events and end in onConnected,
 * onTimeout or onConnectFailure. State lives in one process-wide instance plus a static
 * diagnoseType; each new flow disposes the old subscriptions before replacing them, and disconnect
 * resets everything.
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.collection.DataCollection;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteUpdateStatusEvent;
import com.zendador.cloud.platform.strategy.core.framework.functions.EcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.functions.VehicleEcuSelectNodeModelWrapper;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.zendador.cloud.platform.vhg.technician.framework.controller.RmiVHGConnectController;
import com.zendador.cloud.platform.vhg.technician.framework.datamodel.VHGConnectDataModel;
import com.zendador.cloud.platform.vhg.technician.tools.VHGCacheManager;
import com.zendador.cloud.platform.vhg.technician.tools.WebSocketHelper;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.sdk.rxbus.BusProvider;
import com.privobex.fawjf.ids.R;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelper;
import com.privobex.ids.helper.RouterHelperImpl;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Besides forwarding events, the instance is itself the OnBoxConnectListener handed to RXDClient
 * for VCI connections. Device callbacks therefore land in its own
 * onConnected/onTimeout/onConnectFailure, which relay them to the current listener.
 */
public class BoxConnectHelper implements RXDClient.OnBoxConnectListener {
    public static final int TYPE_PRE_DIAGNOSE = 0;
    public static final int TYPE_VEHICLE_DIAGNOSE = 1;

    /**
     * Static, so getInstance(int) can set it before the shared instance is used. It is only ever
     * compared with TYPE_PRE_DIAGNOSE, so any value other than 0 behaves like vehicle diagnose.
     * disconnect resets it to TYPE_VEHICLE_DIAGNOSE.
     */
    protected static volatile int diagnoseType;
    /**
     * Types sent by switchBoxDevice reach switchConnect only after subscribeSwitchBus has
     * subscribed; a PublishSubject drops items emitted while it has no subscriber.
     */
    protected PublishSubject<BoxDeviceType> deviceBus = PublishSubject.create();
    /**
     * While true, onConnected registers the remote request listener. disconnect unregisters that
     * listener and clears the flag.
     */
    protected volatile boolean isRemoteRequest = false;
    /**
     * switchVhg holds the diagnose-mode switch call, deviceConnect the one-shot connect-event
     * subscription, and switchBox the long-lived deviceBus subscription. onDestroy disposes only
     * the first two.
     */
    protected volatile Disposable switchVhg;
    protected volatile Disposable deviceConnect;
    protected volatile Disposable switchBox;
    /**
     * Set by collectionData, vhgConnect and vciConnect and read by switchConnect. connect nulls
     * both before verification starts.
     */
    protected volatile String model;
    protected volatile String series;
    /**
     * Only one listener at a time: every connect entry point replaces it and onDestroy nulls it.
     * While it is null, the three callbacks only release the device.
     */
    protected volatile RXDClient.OnBoxConnectListener listener;
    protected volatile RouterHelper routerHelper;

    protected OnAssistantRequestListener requestRemoteListener;

    /**
     * Expert-disconnected and client-disconnected events both route to disRemoteConnect. That
     * method disconnects only when the call is remote but the agency is not in remote mode.
     */
    protected BoxConnectHelper() {
        BusProvider.getInstance().unregister(this);
        RemoteUpdateStatusEvent.expertDisconnected().register(this, code -> disRemoteConnect());
        RemoteUpdateStatusEvent.clientDisconnected().register(this, code -> disRemoteConnect());
    }

    /**
     * Writes the static type even though the instance is shared, so the most recent caller's type
     * applies to any flow already in progress.
     */
    public static BoxConnectHelper getInstance(int type) {
        diagnoseType = type;
        return getInstance();
    }

    public static BoxConnectHelper getInstance() {
        return Inner.INSTANCE;
    }

    public BoxConnectHelper setRemoteRequest(boolean b) {
        isRemoteRequest = b;
        return this;
    }

    public void setRouterHelper(RouterHelper helper) {
        routerHelper = helper;
    }

    public BoxConnectHelper setListener(RXDClient.OnBoxConnectListener listener) {
        this.listener = listener;
        return this;
    }

    public Disposable connect(Context context, String vin, RXDClient.OnBoxConnectListener listener) {
        this.listener = listener;
        return connect(context, vin, BoxDeviceType.VHG);
    }

    /**
     * The int is compared with the VHG ordinal; any other value, for example 5, maps to VCI.
     */
    public Disposable connect(Context context, String vin, int type, RXDClient.OnBoxConnectListener listener) {
        this.listener = listener;
        return connect(context, vin, type == BoxDeviceType.VHG.ordinal() ? BoxDeviceType.VHG : BoxDeviceType.VCI);
    }

    /**
     * subscribeSwitchBus first releases any connected device and ensures deviceBus is subscribed.
     * connectBox then picks the route from the given vehicle without verifying the VIN again.
     */
    public void connectBox(BoxDeviceType deviceType, VHGVehicleEntity vehicle, RXDClient.OnBoxConnectListener listener) {
        this.listener = listener;
        subscribeSwitchBus();
        connectBox(deviceType, vehicle);
    }

    public void vhgConnect(VHGVehicleEntity vehicle, RXDClient.OnBoxConnectListener listener) {
        // The previous device is disconnected first so it is not left attached. collectionData
        // then caches the vehicle and fills series/model, which are passed on.
        disconnectDevice(true);
        collectionData(vehicle);
        this.listener = listener;
        vhgConnect(series, model);
    }

    public void vciConnect(VHGVehicleEntity vehicle, BoxConnectListener listener) {
        disconnectDevice(true);
        collectionData(vehicle);
        this.listener = listener;
        vciConnect(series, model);
    }

    /**
     * Subscribes for the next connect event before opening the "sdk_tips" route, so the outcome of
     * that screen reaches the callbacks. Tip type 0 is used for a blank SDK version in
     * pre-diagnose; type 1 follows a failure or timeout outside pre-diagnose.
     */
    public void showTerminalTips(int tipType) {
        subscribeConnectType();
        RouterWrapper.newBuilder(getContext())
                .setRouterName("sdk_tips")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("type", tipType).build())
                .build()
                .start();
    }

    /**
     * Same pattern for the "sdk_connect" route: the connect-event subscription is made before the
     * screen starts.
     */
    public void showConnect(int type) {
        subscribeConnectType();
        RouterWrapper.newBuilder(getContext())
                .setRouterName("sdk_connect")
                .setParams(RouterWrapper.ParameterBuilder.create().addParam("type", type).build())
                .build()
                .start();
    }

    /**
     * Subscribing first disconnects the current device. The emitted type then reconnects using the
     * cached series and model.
     */
    public void switchBoxDevice(BoxDeviceType deviceType) {
        subscribeSwitchBus();
        deviceBus.onNext(deviceType);
    }

    public void disRemoteConnect() {
        RemoteAgency remoteAgency = RemoteAgency.getInstance();
        if (!remoteAgency.isRemoteMode() && remoteAgency.isRemoteCall()) {
            disconnect(true);
        }
    }

    public void disconnectDevice() {
        disconnectDevice(true);
    }

    public void disconnect() {
        disconnect(true);
    }

    /**
     * The remote listener is unregistered before the device is torn down. onDestroy then drops the
     * listener and subscriptions so late events cannot reach the old caller. Finally the persisted
     * VIN and states are cleared. The terminal type is reset only when a vehicle was cached.
     */
    public void disconnect(boolean disconnectBox) {
        diagnoseType = TYPE_VEHICLE_DIAGNOSE;
        if (isRemoteRequest) {
            isRemoteRequest = false;
            if (requestRemoteListener != null) MessageHandler.unregisterListener(requestRemoteListener);
        }
        disconnectDevice(disconnectBox);
        onDestroy();
        OneKeyDiagnoseDelegate.get().reset();
        SdkDataHelper.get()
                .saveVin("")
                .saveVhgState(false)
                .savePreDiagnoseState(false);
        VHGCacheManager vhgCacheManager = VHGCacheManager.getInstance();
        if (vhgCacheManager.getVehicleEntity() != null){
            vhgCacheManager.setVehicleEntity(null);
            vhgCacheManager.setTerminalType(0);
        }
    }

    public void onDestroy() {
        listener = null;
        dispose(switchVhg);
        dispose(deviceConnect);
    }

    /**
     * Any exception thrown inside create goes to the error handler below. Blank series or model is
     * rejected before the vehicle is emitted. Note that subscribeSwitchBus runs here too, so the
     * current device is released on the io thread before the lookup.
     */
    protected Disposable verifyVehicle(Context context, String vin, BoxDeviceType deviceType) {
        return Observable.create(emitter -> {
            subscribeSwitchBus();
            RmiVHGConnectController controller = (RmiVHGConnectController) ControllerSupportWrapper.getController("vhgConnectController");
            VHGVehicleEntity vehicle;
            if (controller == null) {
                // blockingFirst is acceptable here because the whole create block runs on an io
                // thread.
                ResponseResult<VHGVehicleEntity> result = VHGServiceApiProvider
                        .getInstance()
                        .vhgApiProvider()
                        .vehicleAction()
                        .getVehicle(vin)
                        .subscribeOn(Schedulers.io())
                        .blockingFirst();

                if (!result.isSuccessful()) throw new Exception(result.getMsg());
                vehicle = result.getData();
                if (vehicle == null) throw new Exception("车辆信息验证失败！");
                // This branch caches the vehicle right away. In both branches collectionData
                // caches it again once connectBox runs.
                VHGCacheManager.getInstance().setVehicleEntity(vehicle);
            } else {
                VHGConnectDataModel response = controller.verifyVehicle(vin)
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.io())
                        .execute();

                if (!response.isSuccessful()) throw new Exception(response.getMessage());
                vehicle = response.getVehicleEntity();
            }
            String series = vehicle.getVehicleSeries();
            if (series == null || series.isEmpty()) {
                throw new Exception("无效的车系！");
            }
            String model = vehicle.getVehicleModel();
            if (model == null || model.isEmpty()) {
                throw new Exception("无效的车型！");
            }

            emitter.onNext(vehicle);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .subscribe(data -> connectBox(deviceType, (VHGVehicleEntity) data), throwable -> {
                    String msg;
                    // An UnknownHostException, whether thrown directly or as the cause, gets the
                    // network message. Otherwise the cause's message is used, or the throwable's
                    // own when there is no cause. An empty result falls back to the fixed
                    // verification message.
                    if (throwable instanceof UnknownHostException || throwable.getCause() instanceof UnknownHostException) {
                        msg = "网络连接失败";
                    } else if (throwable.getCause() == null) msg = throwable.getMessage();
                    else msg = throwable.getCause().getMessage();

                    throwable.printStackTrace();
                    onConnectFailure(TextUtils.isEmpty(msg) ? "车辆信息验证失败！" : msg);
                });
    }

    protected Disposable connect(Context context, String vin, BoxDeviceType type) {
        // Clearing both first keeps a previous vehicle's values from being reused if this
        // verification fails.
        model = series = null;
        return verifyVehicle(context, vin, type);
    }

    protected void connectBox(BoxDeviceType type, VHGVehicleEntity data) {
        // With a blank SDK version (trimmed, so "  " counts as blank), pre-diagnose opens tips
        // type 0 and vehicle diagnose opens the connect screen. With a version set, pre-diagnose
        // or any non-VCI type starts vhgConnect, and only VCI in vehicle diagnose opens the
        // connect screen.
        collectionData(data);
        String sdkVersion = data.getSdkVersion();
        if (sdkVersion == null || sdkVersion.trim().isEmpty()) {
            if (diagnoseType == TYPE_PRE_DIAGNOSE) {
                showTerminalTips(0);
            } else {
                showConnect(0);
            }
        } else {
            if (diagnoseType == TYPE_PRE_DIAGNOSE || type != BoxDeviceType.VCI) {
                vhgConnect(series, model);
            } else {
                showConnect(0);
            }
        }
    }

    /** Caches the vehicle again, which a disconnect cleared while a screen kept it verified. */
    protected void collectionData(VHGVehicleEntity data) {
        // The DataCollection cache is cleared before the VIN and comm number are set, so values
        // from an earlier vehicle do not remain.
        VHGCacheManager.getInstance().setVehicleEntity(data);
        series = data.getVehicleSeries();
        model = data.getVehicleModel();
        RXDClient.getInstance().setAnswerRouterName("app$home");
        DataCollection.get().clearCache()
                .setVin(data.getVin())
                .setCommNo(data.getCommNo());
    }

    protected void vhgConnect(String series, String model) {
        this.model = model;
        this.series = series;

        // dispose returns null, which clears the field. The subscription exists before the connect
        // starts, so a CONNECTED event cannot be missed. Only CONNECTED and CONNECT_TIMEOUT are
        // handled here; failures are reported by calling onConnectFailure directly.
        deviceConnect = dispose(deviceConnect);
        DeviceConnectHelper helper = DeviceConnectHelper.getInstance();
        deviceConnect = helper.subscribeConnectType()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .subscribe(type -> {
                    if (type == DeviceConnectHelper.ConnectEvent.CONNECTED) {
                        onConnected();
                    } else if (type == DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT) {
                        onTimeout();
                    }
                });

        // Device type and router are switched to VHG before the vehicle info request is made.
        helper.setConnectDeviceType(CarBoxDeviceType.VHG);
        getRouterHelper().changeRouter(BoxDeviceType.VHG);

        RmiCarBoxController carBoxController = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        CarBoxDataModel boxDataModel = carBoxController.$model();
        // Series and model are stored on the controller's data model before getEcuInfos or
        // getVehicleInfos executes.
        boxDataModel.setSeries(series);
        boxDataModel.setModel(model);
        final ExecuteConsumer<CarBoxDataModel> execute;
        // Read once; this single value selects both the request and the branch inside the
        // callback, so the two always agree.
        boolean isAssembly = BoxClientConfig.getInstance()
                .getClientFunctionMode() == ClientFunctionMode.Assembly;

        execute = dataModel -> {
            if (dataModel.isSuccessful()) {
                Object data;
                if (isAssembly) {
                    List<EcuInfoEntity> ecuInfos = dataModel.getEcuInfos();
                    if (ecuInfos == null || ecuInfos.isEmpty()) {
                        onConnectFailure("车辆信息获取失败！");
                        return;
                    }
                    // Looks up the default node for the series, then the node for the model under
                    // it. The value must be a List; otherwise the failure message names the pair,
                    // for example "X5/Y1".
                    data = EcuSelectNodeModelWrapper.convertEcuInfos(ecuInfos)
                            .getDefaultNode(series).getDefaultNode(model).getValue();
                } else {
                    List<VehicleInfoEntity> vehicleInfos = dataModel.getVehicleInfos();
                    if (vehicleInfos == null || vehicleInfos.isEmpty()) {
                        onConnectFailure("车辆信息获取失败！");
                        return;
                    }
                    data = VehicleEcuSelectNodeModelWrapper.convertVehicleInfos(vehicleInfos)
                            .getDefaultNode(series).getDefaultNode(model).getValue();
                }

                if (!(data instanceof List)) {
                    onConnectFailure("无效的车辆信息：" + series + "/" + model);
                    return;
                }

                RmiVHGConnectController vhgConnectController = (RmiVHGConnectController) ControllerSupportWrapper.getController("vhgConnectController");
                // Any earlier switch is disposed before a new one starts.
                switchVhg = dispose(switchVhg);
                // Without a controller, falls back to the direct diagnose-mode API call in
                // switchVHG.
                if (vhgConnectController == null) {
                    switchVhg = switchVHG();
                } else {
                    switchVhg = vhgConnectController.switchVHG()
                            .get()
                            .subscribe(vhgDataModel -> {
                                // Only an unsuccessful result is acted on: the tips screen opens
                                // outside pre-diagnose, then the failure callback runs.
                                if (!vhgDataModel.isSuccessful()) {
                                    if (diagnoseType != TYPE_PRE_DIAGNOSE) {
                                        showTerminalTips(1);
                                    }

                                    onConnectFailure(vhgDataModel.getMessage());
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                String msg = throwable.getMessage();
                                showVHGConnectFailure(TextUtils.isEmpty(msg) ? "设备连接出现异常" : msg);
                            });
                }
            } else showVHGConnectFailure(dataModel.getMessage());
        };

        if (isAssembly) carBoxController.getEcuInfos()
                .execute(execute);
        else carBoxController.getVehicleInfos()
                .execute(execute);
    }

    /**
     * Asks the API to switch to "diagnose" mode. On success it clears the connect type and
     * publishes CONNECTED, which the subscription made in vhgConnect turns into onConnected. Any
     * failure goes through showVHGConnectFailure.
     */
    protected Disposable switchVHG() {
        return VHGServiceApiProvider
                .getInstance()
                .vhgApiProvider()
                .modelTypeAction()
                .switchMode("diagnose")
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        DeviceConnectHelper.getInstance()
                                .setCurrentConnectType(null)
                                .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECTED);
                    } else showVHGConnectFailure(result.getMsg());
                }, throwable -> {
                    throwable.printStackTrace();
                    String msg = throwable.getMessage();
                    showVHGConnectFailure(TextUtils.isEmpty(msg) ? "设备连接出现异常" : msg);
                });
    }

    protected void vciConnect(String series, String model) {
        this.model = model;
        this.series = series;
        dispose(deviceConnect);
        // Passes this object as the listener, so RXDClient results come back through this class's
        // callbacks.
        RXDClient.getInstance()
                .connectDevice(BoxDeviceType.VCI, series, model, this);
    }

    protected void disconnectDevice(boolean disconnectBox) {
        DeviceConnectHelper helper = DeviceConnectHelper.getInstance();
        // Only a VHG device gets the assistant disconnect and the switch back to "run" mode. Both
        // calls are fire-and-forget, and errors are only printed.
        if (helper.getCurrentDeviceType() == CarBoxDeviceType.VHG) {
            CarBoxManager.getInstance()
                    .getAssistantAction()
                    .disconnect()
                    .execute(action -> {
                    });
            VHGServiceApiProvider
                    .getInstance()
                    .vhgApiProvider()
                    .modelTypeAction()
                    .switchMode("run")
                    .firstOrError()
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(action -> {
                            }, Throwable::printStackTrace);
        }
        // The websocket stop and the helper disconnect run for every device type.
        WebSocketHelper.getInstance().stop();
        helper.disconnect(disconnectBox);
    }

    protected void showVHGConnectFailure(String msg) {
        // Emitting CONNECT_FAILURE also triggers onConnectFailure(null) when a
        // subscribeConnectType subscription is live; a null code shows no toast. The tips screen
        // and onConnectFailure(msg) follow.
        DeviceConnectHelper.getInstance()
                .setCurrentConnectType(null)
                .connectStatus(DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE);
        if (diagnoseType != TYPE_PRE_DIAGNOSE) {
            showTerminalTips(1);
        }
        onConnectFailure(msg);
    }

    /**
     * Unlike the vhgConnect subscription, this one also maps CONNECT_FAILURE, with a null code
     * because the event carries no message.
     */
    protected void subscribeConnectType() {
        deviceConnect = dispose(deviceConnect);
        deviceConnect = DeviceConnectHelper.getInstance()
                .subscribeConnectType()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .subscribe(type -> {
                    if (type == DeviceConnectHelper.ConnectEvent.CONNECTED) {
                        onConnected();
                    } else if (type == DeviceConnectHelper.ConnectEvent.CONNECT_TIMEOUT) {
                        onTimeout();
                    } else if (type == DeviceConnectHelper.ConnectEvent.CONNECT_FAILURE) {
                        onConnectFailure(null);
                    }
                });
    }

    protected void subscribeSwitchBus() {
        // The device is always disconnected, even when already subscribed. The bus is subscribed
        // only while no live subscription exists, so repeated calls do not stack subscribers.
        disconnectDevice(true);
        if (switchBox == null || switchBox.isDisposed()) {
            switchBox = deviceBus
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::switchConnect);
        }
    }

    protected void switchConnect(BoxDeviceType type) {
        // Types other than VCI and VHG are ignored.
        if (type == BoxDeviceType.VCI) vciConnect(series, model);
        else if (type == BoxDeviceType.VHG) vhgConnect(series, model);
    }

    /**
     * Always returns null so callers can write field = dispose(field).
     */
    protected Disposable dispose(Disposable disposable) {
        if (disposable != null) disposable.dispose();
        return null;
    }

    protected Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    protected RouterHelper getRouterHelper() {
        // Falls back to a default RouterHelperImpl, created lazily on first use.
        if (routerHelper == null) {
            routerHelper = new RouterHelperImpl();
        }
        return routerHelper;
    }

    protected OnAssistantRequestListener getRemoteRequestListener() {
        // Created once and reused across connects. Busy, offline, not-exists, is-diagnosis and
        // network-error codes tear the whole session down. SUCCESS unregisters the listener, and
        // any other code leaves it registered.
        if (requestRemoteListener == null) {
            requestRemoteListener = new OnAssistantRequestListener() {

                @Override
                public void onRequestRemote(RemoteRequestMsg requestMsg) {
                    ConversationCode code = ConversationCode.parseCode(requestMsg.getStatus());
                    if (code == ConversationCode.ASSISTANT_EXPERT_BUSY
                            || code == ConversationCode.ASSISTANT_EXPERT_OFFLINE
                            || code == ConversationCode.ASSISTANT_EXPERT_NOT_EXISTS
                            || code == ConversationCode.ASSISTANT_EXPERT_IS_DIAGNOSIS
                            || code == ConversationCode.NETWORK_ERROR) {
                        BoxConnectHelper.this.disconnect(true);
                    } else if (code == ConversationCode.SUCCESS) {
                        MessageHandler.unregisterListener(this);
                    }
                }
            };
        }
        return requestRemoteListener;
    }

    @Override
    public void onConnected() {
        // Registered on every connect while a remote request is flagged; the same instance is
        // reused each time.
        if (isRemoteRequest)
            AssistantControllerHandler.registerRequestListener(getRemoteRequestListener());

        // A null listener means the flow was abandoned through onDestroy, so the device is
        // released instead of reported.
        if (listener == null) {
            disconnectDevice(true);
            return;
        }
        boolean isVHG = DeviceConnectHelper.getInstance().getCurrentDeviceType()
                == CarBoxDeviceType.VHG;

        // Persists whether the link is VHG and whether this is pre-diagnose, read from the shared
        // type at connect time.
        SdkDataHelper.get()
                .saveVhgState(isVHG)
                .savePreDiagnoseState(diagnoseType == TYPE_PRE_DIAGNOSE);
        if (isVHG) {
            // The websocket runs only for VHG; disconnectDevice stops it.
            WebSocketHelper.getInstance().start(getContext());
        }

        listener.onConnected();
        // The success toast is shown only once per BoxConnectListener
        if (listener instanceof BoxConnectListener) {
            BoxConnectListener connectListener = (BoxConnectListener) listener;
            if (!connectListener.isToastTips()) {
                return;
            }
            connectListener.setToastTips(false);
        }
        Context context = getContext();
        if (context != null) {
            // Results often arrive on io threads, so the toast is posted to the main thread when
            // needed.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> Toaster.success(context, context.getString(R.string.connection_device_success)).show());
            } else
                Toaster.success(context, context.getString(R.string.connection_device_success)).show();
        }
    }

    @Override
    public void onTimeout() {
        if (listener == null) {
            disconnectDevice(true);
            return;
        }

        if (diagnoseType != TYPE_PRE_DIAGNOSE) {
            showTerminalTips(1);
        }
        listener.onTimeout();
        // The flag is checked but not cleared here, so the timeout toast can appear on every
        // timeout.
        if (listener instanceof BoxConnectListener) {
            if (!((BoxConnectListener) listener).isToastTips()) {
                return;
            }
        }
        Context context = getContext();
        if (context != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> Toaster.error(context, context.getString(R.string.connection_device_timeout)).show());
            } else
                Toaster.error(context, context.getString(R.string.connection_device_timeout)).show();
        }
    }

    @Override
    public void onConnectFailure(String code) {
        if (listener == null) {
            disconnectDevice(true);
            return;
        }

        listener.onConnectFailure(code);
        if (listener instanceof BoxConnectListener) {
            if (!((BoxConnectListener) listener).isToastTips()) {
                return;
            }
        }
        Context context = getContext();
        // A null or empty code shows no toast, as with onConnectFailure(null) from
        // subscribeConnectType.
        if (!TextUtils.isEmpty(code) && context != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UiHandler.runOnUiThread(() -> Toaster.error(context, code).show());
            } else
                Toaster.error(context, code).show();
        }
    }


    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that thread-safe.
     */
    protected static class Inner {
        protected static final BoxConnectHelper INSTANCE = new BoxConnectHelper();
    }

    /**
     * All three callbacks are no-ops for callers to override. isToastTips defaults to true and
     * gates the toasts; onConnected clears it after its first success toast.
     */
    public static class BoxConnectListener implements RXDClient.OnBoxConnectListener {
        private boolean isToastTips = true;

        public BoxConnectListener() {
        }

        public BoxConnectListener(boolean isToastTips) {
            this.isToastTips = isToastTips;
        }

        public boolean isToastTips() {
            return isToastTips;
        }

        public BoxConnectListener setToastTips(boolean toastTips) {
            isToastTips = toastTips;
            return this;
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onConnectFailure(String code) {

        }
    }
}
