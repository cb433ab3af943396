package com.privobex.fawjf.sdk.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.RXDAction;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SDK action: its context, the callback its result goes to, its named parameters (keyed by
 * the labels of its @ActionRequired / @NoteRequired fields) and the tip shown when it fails. On an
 * activity it shows progress while it runs.
 */
public class BaseAction implements RXDAction {

    private final Context context;
    private final Callback<Object> baseCallback;
    private final Map<String, String> params = new LinkedHashMap<>();
    private UiHelper uiHelper;
    private String tipsMsg;

    public BaseAction(Context context) {
        this(context, null);
    }

    public BaseAction(Context context, Callback<Object> baseCallback) {
        this.context = context;
        this.baseCallback = baseCallback;
    }

    public Context getContext() {
        return context;
    }

    public Callback<Object> getBaseCallback() {
        return baseCallback;
    }

    /** The user the action runs for; none unless a subclass names one. */
    public String getUserId() {
        return null;
    }

    public void setTipsMsg(String tipsMsg) {
        this.tipsMsg = tipsMsg;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<?, ?> getParams() {
        return params;
    }

    public void showProgress() {
        if (context instanceof Activity) {
            if (uiHelper == null) {
                uiHelper = new UiHelper(context);
            }
            uiHelper.showProgress();
        }
    }

    @Override
    public void deliverResult(Object result) {
        if (uiHelper != null) {
            uiHelper.dismissProgress();
        }
        if (baseCallback != null) {
            baseCallback.onCall(result);
        }
    }

    @Override
    public void actionLog(Throwable e) {
        Log.i("RXDClient", getClass().getSimpleName() + params + (tipsMsg == null ? "" : " " + tipsMsg) + (e == null ? "" : " " + e));
    }
}
