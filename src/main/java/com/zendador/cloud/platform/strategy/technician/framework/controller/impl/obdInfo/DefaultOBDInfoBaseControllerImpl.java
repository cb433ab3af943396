package com.zendador.cloud.platform.strategy.technician.framework.controller.impl.obdInfo;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoBaseDataModel;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.BooleanSupplier;

/**
 * The OBD-info controller: the ECU's parameters and their monitored values. The client's controller
 * loads the parameters, reads one round of values and switches the loop; this base repeats the
 * reads while the model is looping.
 */
@RequiresDataModel(DefaultOBDInfoBaseDataModel.class)
@Controller(name = "obdInfoBaseController")
public abstract class DefaultOBDInfoBaseControllerImpl extends AbstractController<DefaultOBDInfoBaseDataModel> {

    protected final ParamMonitorValues paramMonitorValues = new ParamMonitorValues();

    public abstract DataModelObservable<DefaultOBDInfoBaseDataModel> getRowParamList();

    public abstract DataModelObservable<DefaultOBDInfoBaseDataModel> setLoop(boolean loop);

    /** One round of the monitored values. */
    protected abstract Observable<DefaultOBDInfoBaseDataModel> readParamMonitor();

    /** A round of values, then one more after each round while the model is looping. */
    public DataModelObservable<DefaultOBDInfoBaseDataModel> readParamMonitorValues() {
        return DataModelObservable.put(Observable.defer(this::readParamMonitor).repeatUntil(() -> !$model().isLooping()));
    }

    /**
     * The latest value of each monitored parameter. A round is complete (getAsBoolean) when every
     * parameter has a value for a single read, and when any has one while looping.
     */
    public static class ParamMonitorValues implements BooleanSupplier {

        private final Map<Integer, String> values = new LinkedHashMap<>();
        private boolean single;

        public synchronized void setSingle(boolean single) {
            this.single = single;
        }

        public synchronized void clear() {
            values.clear();
        }

        public synchronized void add(int sid) {
            values.put(sid, null);
        }

        public synchronized void update(int sid, String value) {
            if (values.containsKey(sid)) {
                values.put(sid, value);
            }
        }

        public synchronized String get(int sid) {
            return values.get(sid);
        }

        public synchronized Map<Integer, String> getValues() {
            return new LinkedHashMap<>(values);
        }

        @Override
        public synchronized boolean getAsBoolean() {
            int filled = 0;
            for (String value : values.values()) {
                if (value != null) {
                    filled++;
                }
            }
            return single ? filled == values.size() : filled > 0;
        }
    }
}
