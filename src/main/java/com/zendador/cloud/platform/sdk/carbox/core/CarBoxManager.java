/*
 * Sends actions to the vehicle-communication box over HTTP. Each action getter returns a new
 * inner-class object whose methods pass an action path, a result class and name, value pairs to
 * call(), which wraps send() in a CarBoxCall; nothing goes out until that call is executed or
 * subscribed. send() posts the pairs as a JSON object to baseUrl() plus the path and parses the
 * answer with the shared Gson. baseUrl() reads carbox.properties from the assets once and keeps
 * the address for every later action.
 */
package com.zendador.cloud.platform.sdk.carbox.core;

import com.google.gson.Gson;
import com.zendador.cloud.platform.sdk.carbox.core.result.BooleanJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuConfigJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter.ParameterInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The vehicle-communication box. Each action is posted as JSON to http://host:port/carbox/<action>
 * of the box whose address carbox.properties in the assets gives, and its JSON answer is read into
 * the action's result class.
 */
public class CarBoxManager {

    private static final CarBoxManager INSTANCE = new CarBoxManager();
    /**
     * Every request body is sent with this content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One Gson both serializes request bodies and parses answers.
     */
    private final Gson gson = new Gson();
    /**
     * One client serves all actions, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until the first send; only baseUrl() sets it.
     */
    private String baseUrl;

    public static CarBoxManager getInstance() {
        return INSTANCE;
    }

    /**
     * The action objects are inner classes with no fields of their own, and each one routes
     * through this manager's call().
     */
    public AssistantAction getAssistantAction() {
        return new AssistantAction();
    }

    public EcuAction getEcuAction() {
        return new EcuAction();
    }

    public DtcInfoAction getDtcInfoAction() {
        return new DtcInfoAction();
    }

    public ParameterTestAction getParameterTestAction() {
        return new ParameterTestAction();
    }

    public VehicleInfoAction getVehicleInfoAction() {
        return new VehicleInfoAction();
    }

    public IniInfoAction getIniInfoAction() {
        return new IniInfoAction();
    }

    /** The action with its arguments as name, value pairs. */
    private <R extends JsonResult> CarBoxCall<R> call(String action, Class<R> type, Object... arguments) {
        Map<String, Object> body = new HashMap<>();
        // Arguments alternate name, value, so ("can1", true, "can2", false) becomes
        // {"can1":true,"can2":false}; no arguments give {}, a repeated name keeps its last value,
        // and HashMap leaves the key order in the JSON unfixed.
        for (int i = 0; i < arguments.length; i += 2) {
            body.put((String) arguments[i], arguments[i + 1]);
        }
        // fromCallable runs send() only on subscription, and again on each new one, and the map is
        // turned into JSON at that moment, so list arguments are serialized as they stand then.
        return new CarBoxCall<>(Observable.fromCallable(() -> send(action, gson.toJson(body), type)), type);
    }

    private <R> R send(String action, String body, Class<R> type) throws IOException {
        Request request = new Request.Builder().url(baseUrl() + action)
                .post(RequestBody.create(JSON, body)).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, which CarBoxCall reports as a failure.
            if (!response.isSuccessful()) {
                throw new IOException("box answered " + response.code() + " to " + action);
            }
            // The answer's character stream is parsed straight into the action's result class, and
            // the try block closes the response afterwards.
            return gson.fromJson(response.body().charStream(), type);
        }
    }

    /**
     * Synchronized so that concurrent first actions load the file only once; if loading throws,
     * baseUrl stays null and the next action tries again, and a missing host or port key puts the
     * text null into the URL.
     */
    private synchronized String baseUrl() throws IOException {
        if (baseUrl == null) {
            Properties properties = new Properties();
            try (InputStream in = BoxClientConfig.getInstance().getAppContext().getAssets().open("carbox.properties")) {
                properties.load(in);
            }
            baseUrl = "http://" + properties.getProperty("host") + ":" + properties.getProperty("port") + "/carbox/";
        }
        return baseUrl;
    }

    /** The link to the box. */
    public class AssistantAction {

        public CarBoxCall<JsonResult> connect() {
            return call("assistant/connect", JsonResult.class);
        }

        public CarBoxCall<JsonResult> disconnect() {
            return call("assistant/disconnect", JsonResult.class);
        }

        public CarBoxCall<VehicleInfoJsonResult> initVehicleEcuConfig() {
            return call("assistant/initVehicleEcuConfig", VehicleInfoJsonResult.class);
        }

        public CarBoxCall<EcuConfigJsonResult> initEcuConfig() {
            return call("assistant/initEcuConfig", EcuConfigJsonResult.class);
        }
    }

    public class EcuAction {

        public CarBoxCall<JsonResult> disconnectEcu() {
            return call("ecu/disconnectEcu", JsonResult.class);
        }

        public CarBoxCall<JsonResult> setCanResistance(boolean can1, boolean can2) {
            return call("ecu/setCanResistance", JsonResult.class, "can1", can1, "can2", can2);
        }

        public CarBoxCall<EcuInfoJsonResult> connectEcu(String ecuModel, int assemblyStyle) {
            // assemblyStyle goes as a JSON number beside the model text.
            return call("ecu/connectEcu", EcuInfoJsonResult.class, "ecuModel", ecuModel, "assemblyStyle", assemblyStyle);
        }
    }

    /** Fault codes of the connected ECU. */
    public class DtcInfoAction {

        public CarBoxCall<DtcInfoJsonResult> readDtc(DtcType dtcType) {
            // The type goes as its enum name, e.g. "A".
            return call("dtc/readDtc", DtcInfoJsonResult.class, "dtcType", dtcType.getTypeName());
        }
    }

    /** Parameter monitoring of the connected ECU. */
    public class ParameterTestAction {

        public CarBoxCall<ParameterInfoJsonResult> readParameterInfo() {
            return call("parameter/readParameterInfo", ParameterInfoJsonResult.class);
        }

        public CarBoxCall<JsonResult> startParameterMonitor(ParameterMonitorType type, List<ParameterInfoEntity> infos) {
            // Gson writes the enum by its name and the entities as a JSON array of objects.
            return call("parameter/startParameterMonitor", JsonResult.class, "type", type, "infos", infos);
        }

        public CarBoxCall<ParameterMonitorInfoResult> obtainParameterMonitorResult() {
            return call("parameter/obtainParameterMonitorResult", ParameterMonitorInfoResult.class);
        }

        public CarBoxCall<JsonResult> stopParameterMonitor() {
            return call("parameter/stopParameterMonitor", JsonResult.class);
        }
    }

    /** The vehicle's ECU channels as a whole. */
    public class IniInfoAction {

        public CarBoxCall<IniInfoJsonResult> readIniInfo(String group) {
            return call("ini/readIniInfo", IniInfoJsonResult.class, "group", group);
        }

        public CarBoxCall<JsonResult> writeIniInfo(String group, List<IniInfoEntity> infos) {
            return call("ini/writeIniInfo", JsonResult.class, "group", group, "infos", infos);
        }
    }

    public class VehicleInfoAction {

        public CarBoxCall<DtcInfoJsonResult> readVehicleDtcInfo(String ecuModel) {
            return call("vehicle/readVehicleDtcInfo", DtcInfoJsonResult.class, "ecuModel", ecuModel);
        }

        public CarBoxCall<BooleanJsonResult> checkEcuChannel(String channels) {
            return call("vehicle/checkEcuChannel", BooleanJsonResult.class, "channels", channels);
        }

        public CarBoxCall<BooleanJsonResult> setEcuChannel(String json) {
            // json travels as a JSON string value, escaped inside the body, not as a nested
            // object.
            return call("vehicle/setEcuChannel", BooleanJsonResult.class, "json", json);
        }
    }
}
