/*
 * Checks that UiHelper moves its dialogs onto the main thread and shows none for a finishing
 * activity. The first test calls showTips from a worker thread and shows that nothing appears
 * until the main looper is idled. It then checks the message text, the empty title that a title of
 * 0 gives, and that the negative button runs only its own listener.
 */
package com.zendador.cloud.platform.strategy.core.kit.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    @Test
    public void tipsFromAWorkerThreadShowOnTheMainThreadAndAnswerTheChosenButton() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UiHelper uiHelper = new UiHelper(activity);
        List<String> chosen = new ArrayList<>();

        Thread worker = new Thread(() -> uiHelper.showTips(0, R.string.framework_menu_write, R.string.framework_tips_confirm,
                (dialog, which) -> chosen.add("confirm"), R.string.framework_title_back, (dialog, which) -> chosen.add("back")));
        worker.start();
        // Joining ensures showTips has returned before the check, so a null dialog here means the
        // work was posted to the main thread and is not still running on the worker.
        worker.join();
        assertNull("nothing shown before the main thread runs", ShadowAlertDialog.getLatestAlertDialog());

        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("写入", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue("title 0 shows no title", TextUtils.isEmpty(shadowOf(dialog).getTitle()));
        // The negative button carries the back listener, so only back should be recorded. The
        // looper is idled again so a posted click listener also runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[back]", chosen.toString());
    }

    @Test
    public void aClosingScreenGetsNoDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Finishing first puts both calls in the closing-screen case. ShadowDialog also tracks
        // alert and progress dialogs, so one null check covers both calls.
        activity.finish();
        new UiHelper(activity).showTips(R.string.framework_menu_read);
        new UiHelper(activity).showProgress();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
