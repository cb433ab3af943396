/*
 * Builds short toasts whose standard view gets a rounded background in the outcome's colour and
 * white message text. success and error differ only in the colour resource they pass to make. The
 * caller still has to call show on the returned toast.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendador.cloud.platform.strategy.core.R;

/** Toasts coloured by outcome: green for success, red for an error. */
public class Toaster {

    public static Toast success(Context context, String text) {
        return make(context, text, R.color.framework_toast_success);
    }

    public static Toast error(Context context, String text) {
        return make(context, text, R.color.framework_toast_error);
    }

    private static Toast make(Context context, String text, int colorRes) {
        // The toast is created first so that its own view can be restyled. The text, the context
        // and the LENGTH_SHORT duration stay as makeText set them.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // getView can return null for text toasts on newer Android versions. In that case the
        // toast is returned plain, with no colour and no rounding.
        if (view != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(context, colorRes));
            // 8 dp converted to pixels. On a display of density 2.0 the radius is 16 px.
            background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            view.setBackground(background);
            // The message TextView is looked up by the platform id. If the view has no such child,
            // only the background changes.
            TextView message = view.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(Color.WHITE);
            }
        }
        return toast;
    }
}
