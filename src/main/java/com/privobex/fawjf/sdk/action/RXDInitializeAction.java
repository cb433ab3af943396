/*
 * Carries the data the init executor needs. Construction loads the app ID stored in the client
 * settings, sets the SDK version and the customer tag, and reads the package name, recording each
 * in the action's params under its label. setAppId updates the field, the params and the stored
 * settings together. actionLog joins those params and an optional exception into one entry, which
 * goes to the SDK log writer and to logcat.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.RXDClientSettings;
import com.privobex.fawjf.sdk.helper.SdkLogger;
import com.privobex.ids.action.annotation.ActionRequired;
import com.privobex.ids.action.annotation.NoteRequired;

import java.util.Map;

import org.json.JSONObject;

public class RXDInitializeAction extends BaseAction {

    @NoteRequired(value = "SDK版本号")
    private String sdkVersion;
    @NoteRequired(value = "SDK应用端")
    private String sdkCustome;
    @ActionRequired(value = "应用ID")
    private String appId;
    @ActionRequired(value = "应用包名")
    private String packageName;

    public RXDInitializeAction(Context context) {
        super(context);
        init();
    }

    public RXDInitializeAction(Context context, Callback<Object> baseCallback) {
        super(context, baseCallback);
        init();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Keeps the field, the logged param and the stored setting in step; init reads the stored
     * setting when later actions are constructed.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        addParam("应用ID", appId);
        RXDClientSettings.setAppId(getContext(), appId);
    }

    @Override
    public void actionLog(Throwable e) {
        StringBuilder infoExceptionBuilder = null;
        if (e != null) {
            infoExceptionBuilder = new StringBuilder();
            infoExceptionBuilder.append("\n【异常信息】");
            String info = e.getLocalizedMessage();
            if (TextUtils.isEmpty(info)) {
                info = e.getMessage();
            }
            if (!TextUtils.isEmpty(info)) {
                infoExceptionBuilder.append(info);
            }
            StackTraceElement[] stackTraces = e.getStackTrace();
            int frameCount = 0;
            if (stackTraces != null && (frameCount = Math.min(stackTraces.length, 8)) > 1) {
                for (int i = 0; i < frameCount; i++) {
                    StackTraceElement stackTraceElement = stackTraces[i];
                    if (stackTraceElement != null) {
                        infoExceptionBuilder
                                .append("\n")
                                .append(stackTraceElement.getClassName())
                                .append(".")
                                .append(stackTraceElement.getMethodName())
                                .append("(")
                                .append(stackTraceElement.getFileName())
                                .append(" line:")
                                .append(stackTraceElement.getLineNumber())
                                .append(")");
                    }
                }
            }
        }

        Map<?, ?> params = getParams();
        // Nothing is logged when there are neither params nor an exception.
        if (params == null && infoExceptionBuilder == null) {
            return;
        }
        // The entry starts with the concrete class name, then the params as JSON, then the
        // exception text.
        String log = String.format("%s%s%s",
                this.getClass().getSimpleName(),
                params == null ? "" : "\n【App信息】" + new JSONObject(params).toString(),
                infoExceptionBuilder != null ? infoExceptionBuilder.toString() : "");
        SdkLogger.getInstance().getLogWriter().writeLog(log);
        Log.i("RXDClient", log);
    }

    /**
     * Called from both constructors after super, so getContext must already be set. Each field is
     * also added as a param so that actionLog includes it.
     */
    private void init() {
        appId = RXDClientSettings.getAppId(getContext());
        addParam("应用ID", appId);
        sdkVersion = "0.2.3-rc13";
        addParam("SDK版本号", sdkVersion);
        sdkCustome = "fawjf";
        addParam("SDK应用端", sdkCustome);
        packageName = getContext().getPackageName();
        addParam("应用包名", packageName);
    }
}
