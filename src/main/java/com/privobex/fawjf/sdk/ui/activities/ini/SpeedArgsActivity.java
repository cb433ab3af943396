/*
 * Speed-argument info screen bound to the view panel diagnosis$speed_args. It only supplies a
 * SpeedArgsFragment, which is created on the first onProvideFragment call and returned again on
 * later calls.
 */
package com.privobex.fawjf.sdk.ui.activities.ini;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultIniInfoActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.ini.SpeedArgsFragment;

@RequiresViewPnl("diagnosis$speed_args")
@UmengPageTrace
public class SpeedArgsActivity extends DefaultIniInfoActivity {
    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new SpeedArgsFragment();
        }
        return fragment;
    }

}
