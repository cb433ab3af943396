package com.privobex.ids.helper;

import com.privobex.ids.configuration.BoxDeviceType;

/** The SDK's own pages are the same for every box type: nothing to switch. */
public class RouterHelperImpl implements RouterHelper {
    @Override
    public void changeRouter(BoxDeviceType deviceType) {
    }
}
