/*
 * Verification goes through the controller registry. The VIN history is kept in the app's private
 * SharedPreferences file "vin_search_history" as a JSON array of strings, with one key per
 * technician id. Each history change reads the whole array, edits it and writes it back, and query
 * and clear push the result to the view when one is attached. updateExpertStatus bypasses the
 * controllers and posts directly through the SDK's API service on an io thread.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.privobex.fawjf.vhg.framework.mvp.function.IAdvanceDetectionFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.vhg.technician.framework.controller.RmiVHGConnectController;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.VHGConnectControllerImpl;
import com.zendador.nucleus.presenter.Presenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The diagnostic device screen: verifies a VIN through the "vhgConnectController" (the gateway's
 * own when none is registered) and keeps each technician's VIN history, newest first.
 */
public class AdvanceDetectionPresenterImpl extends Presenter<IAdvanceDetectionFunction.View> {

    private static final Gson GSON = new Gson();

    @Override
    protected void onCreate() {
        // Registering only when the lookup returns null keeps any controller already registered
        // under that name; verifyVehicle relies on one being present.
        if (ControllerSupportWrapper.getController("vhgConnectController") == null) {
            ControllerSupportWrapper.register(VHGConnectControllerImpl.class);
        }
    }

    /** The view hears the vehicle, or null after the platform's message was shown. */
    public void verifyVehicle(String vin) {
        RmiVHGConnectController controller = (RmiVHGConnectController) ControllerSupportWrapper.getController("vhgConnectController");
        controller.verifyVehicle(vin).execute(model -> {
            if (!model.isSuccessful()) {
                getUiHelper().showToastError(model.getMessage());
            }
            // The view may be gone by the time the answer arrives, so it is checked on each
            // answer.
            if (getView() != null) {
                getView().onShowVehicleInfo(model.isSuccessful() ? model.getVehicleEntity() : null);
            }
        });
    }

    public void saveHistory(String technicianId, String vin) {
        List<String> vins = readHistory(technicianId);
        // Removing before inserting keeps each VIN once. Example: with [B, A] stored, saving A
        // gives [B] and then [A, B]. String.valueOf makes a null technicianId use the key "null".
        vins.remove(vin);
        vins.add(0, vin);
        // apply writes in the background, but the in-memory preferences already hold the new
        // value, so an immediate queryHistory sees it.
        history().edit().putString(String.valueOf(technicianId), GSON.toJson(vins)).apply();
    }

    public void queryHistory(String technicianId) {
        List<SearchHistoryEntiy> datas = new ArrayList<>();
        for (String vin : readHistory(technicianId)) {
            datas.add(new SearchHistoryEntiy(vin));
        }
        if (getView() != null) {
            getView().onShowHistory(datas);
        }
    }

    public void clearHistory(String technicianId) {
        history().edit().remove(String.valueOf(technicianId)).apply();
        // Once the key is removed, readHistory falls back to "[]", so the view receives an empty
        // list.
        queryHistory(technicianId);
    }

    /** Tells the platform the expert is busy (1) or free (0); only the expert app calls it. */
    public void updateExpertStatus(String userId, int status) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("status", status);
        // The response is closed and otherwise ignored, and a failure is only logged, so the
        // caller never learns whether the status was stored.
        ZendaDorSDK.getInstance().getApiService().postBody("api/expert/status", body)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> response.close(), e -> Log.w("AdvanceDetection", "专家状态更新失败：" + e.getMessage()));
    }

    private List<String> readHistory(String technicianId) {
        String json = history().getString(String.valueOf(technicianId), "[]");
        // The anonymous TypeToken subclass keeps the generic type ArrayList<String> for Gson. The
        // result is a mutable list that saveHistory can edit in place.
        return GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private SharedPreferences history() {
        return getContext().getSharedPreferences("vin_search_history", Context.MODE_PRIVATE);
    }
}
