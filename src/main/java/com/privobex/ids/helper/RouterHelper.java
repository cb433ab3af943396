package com.privobex.ids.helper;

import com.privobex.ids.configuration.BoxDeviceType;

/** Switches the app's pages that differ by box type to those of the connected box. */
public interface RouterHelper {
    void changeRouter(BoxDeviceType deviceType);
}
