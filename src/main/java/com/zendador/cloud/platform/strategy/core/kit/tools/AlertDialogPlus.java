/*
 * Wraps an AlertDialog.Builder in a fluent builder that sets a custom view and whether the dialog
 * can be cancelled. It then shows the dialog and keeps it, so it can be closed later through
 * getDialog.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog around a page's own view. */
public class AlertDialogPlus {

    private final AlertDialog.Builder builder;
    private Dialog dialog;

    private AlertDialogPlus(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static AlertDialogPlus create(Context context) {
        return new AlertDialogPlus(context);
    }

    public AlertDialogPlus setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogPlus setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // Each show builds and shows a new dialog from the same builder and replaces the kept one.
        dialog = builder.show();
    }

    /** The dialog once shown. */
    public Dialog getDialog() {
        // This is null before the first show.
        return dialog;
    }
}
