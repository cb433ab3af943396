package com.privobex.fawjf.sdk.framework.mvp.presenter.ini;

/** The speed arguments of a vehicle reached through the VHG gateway: the same items and checks. */
public class VhgSpeedArgsPresenterImpl extends SpeedArgsPresenterImpl {
}
