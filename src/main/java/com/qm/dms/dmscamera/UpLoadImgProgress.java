/*
 * Builds a dialog with no title that cannot be cancelled, holding a spinner above a message. It
 * uses ChangeOrientationHandler's direction codes so the content reads upright in landscape; the
 * caller shows and dismisses it.
 */
package com.qm.dms.dmscamera;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传中对话框：转圈和提示文字，按 ChangeOrientationHandler.direction 转向，不可取消。
 */
public class UpLoadImgProgress {

    public static Dialog createLoadingDialog(Context context, String msg, int direction) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        content.addView(text);
        // Direction 2 turns the content -90° and 1 turns it 90°; any other value leaves it
        // unrotated. Only the content view turns, not the dialog window.
        content.setRotation(direction == 2 ? -90 : direction == 1 ? 90 : 0);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        return dialog;
    }
}
