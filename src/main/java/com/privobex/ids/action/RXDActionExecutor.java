package com.privobex.ids.action;

import android.text.TextUtils;
import android.util.Log;

import com.privobex.ids.action.annotation.ActionRequired;

import java.lang.reflect.Field;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs an action: refuses it when an @ActionRequired field is empty (the exception comes out of
 * execute), asks startAction whether it may run (false stops it and is its result), then does its
 * work on a worker thread and delivers the result, or the exception the work ended with.
 */
public abstract class RXDActionExecutor<T extends RXDAction> {

    public void execute(T action) throws Exception {
        checkRequired(action);
        Object started = startAction(action);
        if (Boolean.FALSE.equals(started)) {
            action.deliverResult(false);
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            Log.i("RXDClient", "执行：" + obtainActionName(action));
            Object result;
            Throwable error = null;
            try {
                result = doInBackground(action);
            } catch (Exception e) {
                error = e;
                result = e;
            }
            action.actionLog(error);
            action.deliverResult(result);
        });
    }

    private void checkRequired(T action) throws IllegalAccessException {
        for (Class<?> type = action.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ActionRequired required = field.getAnnotation(ActionRequired.class);
                if (required == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(action);
                if (value == null || TextUtils.isEmpty(value.toString())) {
                    IllegalArgumentException refused = new IllegalArgumentException("缺少必填参数：" + required.value());
                    action.actionLog(refused);
                    throw refused;
                }
            }
        }
    }

    /** Whether the action may run: false stops it. */
    protected Object startAction(T action) {
        return true;
    }

    /** The action's work, on a worker thread; its return is the result. */
    protected abstract Object doInBackground(T action) throws Exception;

    /** The action's name in the log. */
    protected String obtainActionName(T action) {
        return getClass().getSimpleName();
    }
}
