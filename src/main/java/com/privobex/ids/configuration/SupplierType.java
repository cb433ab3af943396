package com.privobex.ids.configuration;

/** Whom the client serves. */
public enum SupplierType {
    VEHICLE
}
