/*
 * Drives the progress area of an ADAS calibration screen together with the setting button and
 * scroll view of the shared DynamicTestViewHolder. resetCalibrate puts the screen in its idle
 * state, with progress hidden, the setting button shown and the scroll view at the top. A progress
 * update with status 5 switches to the busy state, hiding the button and scrolling to the bottom.
 * The progress bar is redrawn only when the incoming progress differs from the last one kept.
 */
package com.privobex.fawjf.ids.widget.adas;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.widget.ProgressBarView;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestViewHolder;
import com.privobex.fawjf.ids.R;

public class AdasCalibrateViewHolder {
    public LinearLayout progressLayout;
    public ProgressBarView progressBar;
    public TextView progressTips;
    protected DynamicTestViewHolder viewHolder;
    protected UpdateProgressInfoEntity currentProgressInfo;

    public AdasCalibrateViewHolder(View view, DynamicTestViewHolder viewHolder) {
        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressTips = view.findViewById(R.id.progress_tips);
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.settingButton.setVisibility(View.VISIBLE);
            viewHolder.settingButton.setText(view.getContext().getString(R.string.dynamic_test_adas_setting));
        }
        // Every new holder starts in the idle state.
        resetCalibrate();
    }

    public void resetCalibrate() {
        if (progressLayout != null) {
            progressLayout.clearFocus();
            progressLayout.setVisibility(View.GONE);
        }
        if (viewHolder != null) {
            viewHolder.settingButton.setVisibility(View.VISIBLE);
            // Posted so the scroll runs after the visibility change has been laid out.
            viewHolder.settingButton.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.testItemContentScrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }


    public void onUpdateProgress(UpdateProgressInfoEntity progressInfo) {
        if (progressInfo == null || progressLayout == null) return;
        // status code 5: calibration in progress
        if (progressInfo.statusCode == 5) {
            // When both counts are 0, they are taken from the entity's text fields, which changes
            // the caller's object. For example, positiveText "3" and negativeText "10" give
            // position 3 and total 10; a text that fails to parse leaves its count at 0.
            if (progressInfo.total == 0 && progressInfo.position == 0) {
                try {
                    progressInfo.position = Integer.parseInt(progressInfo.positiveText);
                } catch (Exception ignored) {
                }
                try {
                    progressInfo.total = Integer.parseInt(progressInfo.negativeText);
                } catch (Exception ignored) {
                }
            }
            // Only the first status-5 update after a reset switches layouts, so repeated updates
            // do not scroll again.
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
                if (viewHolder != null) {
                    viewHolder.settingButton.setVisibility(View.GONE);
                    progressLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.testItemContentScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        }
        // Other status codes also reach this point, so the bar values still change while the
        // progress area may be hidden.
        if (currentProgressInfo == null || !currentProgressInfo.equals(progressInfo)) {
            currentProgressInfo = progressInfo;
            progressBar.setMaxProgress(progressInfo.total);
            progressBar.setCurProgress(progressInfo.position);
        }
    }

    public void onUpdateProgress(String text, UpdateProgressInfoEntity progressInfo) {
        onUpdateProgress(progressInfo);
        // The tips are set even when progressInfo is null, since only the progress step returns
        // early.
        setProgressTips(text);
    }

    public void setProgressTips(String text) {
        if (progressLayout == null) {
            return;
        }
        // A null or empty text hides the tips line instead of showing blank text.
        if (TextUtils.isEmpty(text)) {
            progressTips.setVisibility(View.GONE);
        } else {
            progressTips.setText(text);
            progressTips.setVisibility(View.VISIBLE);
        }
    }

    public void setOnFinishedListener(ProgressBarView.OnFinishedListener onFinishedListener) {
        if (progressBar != null) {
            progressBar.setOnFinishedListener(onFinishedListener);
        }
    }

    public void setOnAnimationEndListener(ProgressBarView.OnAnimationEndListener onAnimationEndListener) {
        if (progressBar != null) {
            progressBar.setOnAnimationEndListener(onAnimationEndListener);
        }
    }
}
