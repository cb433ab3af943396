package com.privobex.fawjf.ids.helper;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of a one-key diagnosis run: the vehicle's ECU channels and whether a stop was asked
 * for between two channels; each ECU model's assembly style and entity come from the vehicle's
 * ECU models.
 */
public class OneKeyDiagnoseDelegate {

    private static final OneKeyDiagnoseDelegate INSTANCE = new OneKeyDiagnoseDelegate();

    private final List<ChannelInfoEntity> channelInfos = new CopyOnWriteArrayList<>();
    private volatile boolean prepareFinish;

    public static OneKeyDiagnoseDelegate get() {
        return INSTANCE;
    }

    public List<ChannelInfoEntity> getChannelInfos() {
        return channelInfos;
    }

    public boolean isPrepareFinish() {
        return prepareFinish;
    }

    /** Asks the run to stop before its next channel. */
    public void prepareFinish() {
        prepareFinish = true;
    }

    /** 0 for an ECU model without a known style. */
    public int getAssemblyStyle(String ecuModel) {
        EcuModelEntity entity = getEcuModelEntity(ecuModel);
        return entity == null || TextUtils.isEmpty(entity.getStyle()) ? 0 : Integer.parseInt(entity.getStyle());
    }

    public EcuModelEntity getEcuModelEntity(String ecuModel) {
        ArrayMap<String, EcuModelEntity> ecuModels = VehicleInfoHelper.getInstance().getEcuModelMap();
        return ecuModels == null ? null : ecuModels.get(ecuModel);
    }

    /** Ends the run: no channels, no stop request. */
    public void reset() {
        channelInfos.clear();
        prepareFinish = false;
    }
}
