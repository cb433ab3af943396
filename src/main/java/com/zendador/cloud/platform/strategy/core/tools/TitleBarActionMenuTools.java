/*
 * Builds the read, write, import and export entries of a title bar's pop-up menu. Each public
 * method only picks the label and passes it, with the action, to create.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;
import android.support.annotation.StringRes;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;

/** The standard read, write, import and export entries of a title bar's pop-up menu. */
public class TitleBarActionMenuTools {

    public static PopMenuItem<?> createReadOperationMenuItem(Context context, ExecuteConsumer<PopMenuItem> action) {
        return create(context, R.string.framework_menu_read, action);
    }

    public static PopMenuItem<?> createWriteOperationMenuItem(Context context, ExecuteConsumer<PopMenuItem> action) {
        return create(context, R.string.framework_menu_write, action);
    }

    public static PopMenuItem<?> createImportOperationMenuItem(Context context, ExecuteConsumer<PopMenuItem> action) {
        return create(context, R.string.framework_menu_import, action);
    }

    public static PopMenuItem<?> createExportOperationMenuItem(Context context, ExecuteConsumer<PopMenuItem> action) {
        return create(context, R.string.framework_menu_export, action);
    }

    /**
     * Resolves the label to a string at creation, so the item keeps that text.
     */
    private static PopMenuItem<?> create(Context context, @StringRes int content, ExecuteConsumer<PopMenuItem> action) {
        PopMenuItem<?> item = new PopMenuItem<>();
        item.setContent(context.getString(content));
        // The given action object is stored as it is, not wrapped.
        item.setAction(action);
        return item;
    }
}
