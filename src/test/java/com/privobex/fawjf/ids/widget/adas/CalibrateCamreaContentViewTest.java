/*
 * Drives CalibrateCamreaContentView through display, a progress update and a result, using only
 * the application context with no activity. After each step it checks that the setting button and
 * the progress layout swap visibility. It also checks that the progress numbers and the result
 * message reach their views.
 */
package com.privobex.fawjf.ids.widget.adas;

import android.view.View;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalibrateCamreaContentViewTest {

    @Test
    public void calibratingShowsTheBoxProgressAndTheResultBringsBackTheSettings() {
        CalibrateCamreaContentView view = new CalibrateCamreaContentView(RuntimeEnvironment.getApplication());
        view.display(new DynamicInfoEntity());
        assertEquals(View.VISIBLE, view.adasViewHolder.viewHolder.settingButton.getVisibility());
        assertEquals(View.GONE, view.adasViewHolder.progressLayout.getVisibility());

        UpdateProgressInfoEntity progress = new UpdateProgressInfoEntity();
        // The progress values arrive as strings. positiveText "3" becomes the current progress and
        // negativeText "10" the maximum, as the assertions below check.
        progress.statusCode = 5;
        progress.positiveText = "3";
        progress.negativeText = "10";
        view.updateProgress(progress);
        assertEquals(View.VISIBLE, view.adasViewHolder.progressLayout.getVisibility());
        assertEquals(View.GONE, view.adasViewHolder.viewHolder.settingButton.getVisibility());
        assertEquals(3, view.adasViewHolder.progressBar.getCurProgress());
        assertEquals(10, view.adasViewHolder.progressBar.getMaxProgress());

        DynamicTestContentView.ExecuteResult<String> result = new DynamicTestContentView.ExecuteResult<>();
        result.message = "标定完成";
        // The result's message is shown unchanged in the test result view, and the progress layout
        // is hidden again.
        view.updateResult(result);
        assertEquals(View.GONE, view.adasViewHolder.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, view.adasViewHolder.viewHolder.settingButton.getVisibility());
        assertEquals("标定完成", view.adasViewHolder.viewHolder.testResultView.getText().toString());
    }
}
