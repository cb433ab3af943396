/*
 * Shows a screen's progress dialog, toasts and alert dialogs from any thread. The int overloads
 * resolve their strings on the caller's thread, and all view work is handed to runOnUiThread. The
 * many showTips overloads all meet in tips, where a null title or a null negative text drops that
 * part of the dialog. One ProgressDialog is kept in a field and reused across showProgress and
 * dismissProgress. isClosing is checked before any dialog is shown, so no dialog is opened for an
 * activity that is finishing or destroyed.
 */
package com.zendador.cloud.platform.strategy.core.kit.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

/**
 * Progress, toasts and tip dialogs of one screen. Callable from any thread: the work runs on the
 * main thread, and dialogs are skipped once the screen is closing.
 */
public class UiHelper {

    /**
     * This context both builds the dialogs and is the screen isClosing checks, and only an
     * Activity context can count as closing.
     */
    private final Context context;
    /**
     * Created on the first showProgress and then reused; it is read and written only inside
     * actions passed to runOnUiThread.
     */
    private ProgressDialog progress;

    public UiHelper(Context context) {
        this.context = context;
    }

    public void runOnUiThread(Runnable action) {
        UiHandler.runOnUiThread(action);
    }

    private boolean isClosing() {
        // A non-Activity context never counts as closing, so dialogs are still attempted with it.
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void showProgress() {
        showProgress(R.string.framework_progress_loading);
    }

    public void showProgress(@StringRes int message) {
        showProgress(context.getString(message));
    }

    /** Shows the progress dialog with the message; a second call only changes the message. */
    public void showProgress(String message) {
        runOnUiThread(() -> {
            if (isClosing()) {
                return;
            }
            if (progress == null) {
                progress = new ProgressDialog(context);
                // The dialog is not cancelable, so the back key does not close it; only
                // dismissProgress does.
                progress.setCancelable(false);
            }
            // Setting the message on a dialog that is already showing changes its text in place
            // instead of opening a second dialog.
            progress.setMessage(message);
            if (!progress.isShowing()) {
                progress.show();
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(() -> {
            // Nothing happens when no progress was ever shown, and the dialog object is kept for
            // the next showProgress.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        });
    }

    public void showToast(@StringRes int message) {
        showToast(context.getString(message));
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public void showToastError(@StringRes int message) {
        showToastError(context.getString(message));
    }

    public void showToastError(String message) {
        runOnUiThread(() -> Toaster.error(context, message).show());
    }

    public void showToastSuccess(@StringRes int message) {
        String text = context.getString(message);
        // The text is resolved before posting, on the caller's thread, like in the other int
        // overloads.
        runOnUiThread(() -> Toaster.success(context, text).show());
    }

    public void showTips(@StringRes int message) {
        showTips(message, R.string.framework_tips_confirm);
    }

    public void showTips(@StringRes int message, @StringRes int button) {
        tips(null, text(message), text(button), null, null, null);
    }

    public void showTips(@StringRes int title, @StringRes int message, @StringRes int button, DialogInterface.OnClickListener listener) {
        tips(text(title), text(message), text(button), listener, null, null);
    }

    public void showTips(@StringRes int message, @StringRes int positive, DialogInterface.OnClickListener positiveListener,
                         @StringRes int negative, DialogInterface.OnClickListener negativeListener) {
        // Title 0 becomes null through text, so this dialog has no title.
        showTips(0, message, positive, positiveListener, negative, negativeListener);
    }

    /** title 0 shows no title. */
    public void showTips(@StringRes int title, @StringRes int message, @StringRes int positive, DialogInterface.OnClickListener positiveListener,
                         @StringRes int negative, DialogInterface.OnClickListener negativeListener) {
        tips(text(title), text(message), text(positive), positiveListener, text(negative), negativeListener);
    }

    public void showTips(String title, String message) {
        // A single confirm button whose null listener just lets the dialog close when tapped.
        tips(title, message, text(R.string.framework_tips_confirm), null, null, null);
    }

    public void showTips(String title, String message, String button, DialogInterface.OnClickListener listener) {
        tips(title, message, button, listener, null, null);
    }

    private String text(@StringRes int resId) {
        // Resource id 0 stands for no text, and tips then leaves out a null title or a null
        // negative button.
        return resId == 0 ? null : context.getString(resId);
    }

    private void tips(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        runOnUiThread(() -> {
            if (isClosing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positive, positiveListener);
            // isEmpty also drops an empty title string, not only null.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // Only a negative text adds the second button, and its listener may be null.
            if (negative != null) {
                builder.setNegativeButton(negative, negativeListener);
            }
            builder.show();
        });
    }
}
