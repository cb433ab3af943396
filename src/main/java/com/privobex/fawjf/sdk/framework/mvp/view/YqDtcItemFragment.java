package com.privobex.fawjf.sdk.framework.mvp.view;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;

/**
 * The fault codes page the framework's DTC item route opens in this app: the connected ECU's
 * page, which reads again when any of the codes held is another ECU's.
 */
public class YqDtcItemFragment extends DtcItemFragment {

    /** Current or history codes, and the freeze frame, read from the connected ECU. */
    @Override
    protected boolean readsConnectedEcu() {
        return true;
    }

    @Override
    protected void onDisplay() {
        String connected = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class).getEcuModel();
        for (DtcInfoEntity code : controller.$model().getSource()) {
            if (!TextUtils.equals(code.ecuModel, connected)) {
                readDtc(DtcType.A);
                return;
            }
        }
        super.onDisplay();
    }
}
