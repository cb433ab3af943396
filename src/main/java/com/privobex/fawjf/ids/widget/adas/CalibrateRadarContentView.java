/*
 * Radar calibration step of a dynamic test, set up like the camera step but with the radar layout
 * and tip. onDisplay hides the purpose and condition items, inflates the layout into this view and
 * builds the AdasCalibrateViewHolder. Progress goes to the holder first and then to the base
 * class, and each result resets the holder to idle. The holder is created in onDisplay, which must
 * therefore run before any update.
 */
package com.privobex.fawjf.ids.widget.adas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestContentView;
import com.privobex.fawjf.ids.R;

import java.util.Map;

public class CalibrateRadarContentView extends DynamicTestContentView<Map<Integer, String>, UpdateProgressInfoEntity, DynamicTestContentView.ExecuteResult<String>> {

    protected AdasCalibrateViewHolder adasViewHolder;

    public CalibrateRadarContentView(Context context) {
        super(context);
    }

    @Override
    protected void onDisplay(DynamicInfoEntity info) {
        mViewHolder.testPurposeItemView.setVisibility(View.GONE);
        mViewHolder.testConditionItemView.setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_dynamic_test_adas_radar, this, true);
        adasViewHolder = new AdasCalibrateViewHolder(this, mViewHolder);
        adasViewHolder.setProgressTips(getContext().getString(R.string.dynamic_test_adas_radar));
    }

    @Override
    protected void onUpdateProgress(UpdateProgressInfoEntity progressInfo) {
        adasViewHolder.onUpdateProgress(progressInfo);
        super.onUpdateProgress(progressInfo);
    }

    @Override
    protected void onUpdateResult(ExecuteResult<String> response) {
        adasViewHolder.resetCalibrate();
    }
}
