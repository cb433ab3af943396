package com.zendador.cloud.platform.vhg.technician.framework.mvp.view;

import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;

/** The INI page of a vehicle reached through the VHG gateway. */
public class DefaultVHGIniInfoFragment extends DefaultIniInfoFragment {
}
