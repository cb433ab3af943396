package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;

/** The client type and detection type as the settings hold them. */
public enum ClientSettingsAgency {
    INSTANCE;

    public ClientType get_client_type() {
        return PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
    }

    public DetectionType get_detection_type() {
        return PreferenceSettings.getInstance().obtainEnumInfo(DetectionType.class);
    }
}
