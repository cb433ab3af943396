package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;

import java.util.List;

/** The vehicle's ECU channels, as the box takes them in a channel setting. */
public class ChannelInfoJsonResult extends JsonResult {

    public List<ChannelInfoEntity> infos;
}
