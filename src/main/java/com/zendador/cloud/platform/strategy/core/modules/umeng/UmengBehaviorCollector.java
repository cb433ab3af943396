package com.zendador.cloud.platform.strategy.core.modules.umeng;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Records a user behaviour for the usage statistics. */
public class UmengBehaviorCollector {

    /** A behaviour: its event and what it was done on. */
    public interface Behavior {
        String getEventId();

        Map<String, String> getAttributes();
    }

    private final Context context;
    private Behavior behavior;

    private UmengBehaviorCollector(Context context) {
        this.context = context;
    }

    public static UmengBehaviorCollector create(Context context) {
        return new UmengBehaviorCollector(context);
    }

    public UmengBehaviorCollector setBehavior(Behavior behavior) {
        this.behavior = behavior;
        return this;
    }

    /** The statistics service is not part of this build: the behaviour goes to the log. */
    public void exec() {
        if (context != null && behavior != null) {
            Log.i("UmengBehavior", behavior.getEventId() + " " + behavior.getAttributes());
        }
    }
}
