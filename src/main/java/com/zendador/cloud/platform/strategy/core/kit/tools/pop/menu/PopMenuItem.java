/*
 * Holds a pop-up menu entry's text and its action. PopMenuWrapper shows the text and calls perform
 * when the entry is tapped.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu;

import android.util.Log;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;

/** An entry of a pop-up menu: its text and what a tap on it does. */
public class PopMenuItem<T> {

    private String content;
    private ExecuteConsumer<PopMenuItem> action;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAction(ExecuteConsumer<PopMenuItem> action) {
        this.action = action;
    }

    /**
     * The action receives this item. An item without an action does nothing, and an exception from
     * the action is logged and swallowed, so the tap still counts as handled.
     */
    void perform() {
        if (action == null) {
            return;
        }
        try {
            action.accept(this);
        } catch (Exception e) {
            Log.e("PopMenuItem", "menu action failed: " + content, e);
        }
    }
}
