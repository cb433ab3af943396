package com.privobex.fawjf.sdk.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;

/** The INI model limited to the ECU's speed arguments. */
public class SpeedArgsModelImpl extends DefaultIniInfoModelImpl {

    public SpeedArgsModelImpl(Context context) {
        super(context);
    }

    @Override
    protected String getIniGroup() {
        return "speed_args";
    }
}
