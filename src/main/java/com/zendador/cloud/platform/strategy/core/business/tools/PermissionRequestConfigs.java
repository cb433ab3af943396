package com.zendador.cloud.platform.strategy.core.business.tools;

import android.Manifest;

public class PermissionRequestConfigs {

    /** What an audio-video call with the expert needs. */
    public static final String[] RTC_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
}
