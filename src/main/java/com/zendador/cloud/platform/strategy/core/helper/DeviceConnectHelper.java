package com.zendador.cloud.platform.strategy.core.helper;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;

import java.net.SocketTimeoutException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The device connected (or being connected) and how; its connection events go out on one stream. */
public class DeviceConnectHelper {

    public enum ConnectEvent {
        CONNECTED, CONNECT_TIMEOUT, CONNECT_FAILURE
    }

    private static final DeviceConnectHelper INSTANCE = new DeviceConnectHelper();

    private final Subject<ConnectEvent> events = PublishSubject.<ConnectEvent>create().toSerialized();
    private volatile CarBoxDeviceType currentDeviceType;
    private volatile CarBoxConnectType currentConnectType;

    public static DeviceConnectHelper getInstance() {
        return INSTANCE;
    }

    /** null when no device is connected. */
    public CarBoxDeviceType getCurrentDeviceType() {
        return currentDeviceType;
    }

    public void setConnectDeviceType(CarBoxDeviceType deviceType) {
        currentDeviceType = deviceType;
    }

    public CarBoxConnectType getCurrentConnectType() {
        return currentConnectType;
    }

    public DeviceConnectHelper setCurrentConnectType(CarBoxConnectType connectType) {
        currentConnectType = connectType;
        return this;
    }

    public void connectStatus(ConnectEvent event) {
        events.onNext(event);
    }

    /** The events posted from now on. */
    public Observable<ConnectEvent> subscribeConnectType() {
        return events;
    }

    /**
     * Links to the box on an io thread and posts CONNECTED, CONNECT_TIMEOUT or CONNECT_FAILURE; the
     * device and connect type are kept only when it linked.
     */
    public void connect(CarBoxDeviceType deviceType, CarBoxConnectType connectType) {
        setConnectDeviceType(deviceType);
        setCurrentConnectType(connectType);
        CarBoxManager.getInstance().getAssistantAction().connect().get()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (!result.enOK) {
                        failed(ConnectEvent.CONNECT_FAILURE);
                    } else {
                        connectStatus(ConnectEvent.CONNECTED);
                    }
                }, e -> failed(e instanceof SocketTimeoutException ? ConnectEvent.CONNECT_TIMEOUT : ConnectEvent.CONNECT_FAILURE));
    }

    private void failed(ConnectEvent event) {
        setConnectDeviceType(null);
        setCurrentConnectType(null);
        connectStatus(event);
    }

    /** Forgets the device; with disconnectBox a VCI box is also told to drop the link. */
    public void disconnect(boolean disconnectBox) {
        if (disconnectBox && currentDeviceType == CarBoxDeviceType.VCI) {
            CarBoxManager.getInstance().getAssistantAction().disconnect().execute(result -> {
            });
        }
        setConnectDeviceType(null);
        setCurrentConnectType(null);
    }
}
