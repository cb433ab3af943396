package com.privobex.ids.configuration;

/** VHG: the vehicle's T-BOX over 4G; VCI: the diagnosis box next to the car. */
public enum BoxDeviceType {
    VHG, VCI
}
