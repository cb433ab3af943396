package com.privobex.fawjf.ids.helper;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shared state of a one-key diagnosis run: the vehicle's ECU channels and a stop request. */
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

    /** Forgets the channels and the stop request, as when the box is disconnected. */
    public void reset() {
        channelInfos.clear();
        prepareFinish = false;
    }
}
