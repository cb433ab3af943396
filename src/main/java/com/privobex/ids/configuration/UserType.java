package com.privobex.ids.configuration;

/** The client's user: the technician at the vehicle or the remote expert. */
public enum UserType {
    TECHNICIAN, EXPERT
}
