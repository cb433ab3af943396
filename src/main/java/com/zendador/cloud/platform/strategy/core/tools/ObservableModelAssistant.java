package com.zendador.cloud.platform.strategy.core.tools;

import com.google.gson.Gson;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** Helpers for the shared models of the controllers. */
public class ObservableModelAssistant {

    private static final Gson GSON = new Gson();

    /** Resets the model's result before a new operation. */
    public static void clearModel(DataModel model) {
        model.clearResult();
    }

    /** A deep copy of the model, so events and remote messages keep a snapshot. */
    @SuppressWarnings("unchecked")
    public static <T> T copyModel(T model) {
        return model == null ? null : (T) GSON.fromJson(GSON.toJson(model), model.getClass());
    }
}
