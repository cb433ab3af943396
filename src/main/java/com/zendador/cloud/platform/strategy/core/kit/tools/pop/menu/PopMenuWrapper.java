package com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/** A page's pop-up menu: its items in the order added. */
public class PopMenuWrapper {

    private final Context context;
    private final List<PopMenuItem> items = new ArrayList<>();

    public PopMenuWrapper(Context context) {
        this.context = context;
    }

    public void addMenuItem(PopMenuItem item) {
        items.add(item);
    }

    /** Shows the items below the anchor; a tap runs the item's action. */
    public PopupMenu show(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < items.size(); i++) {
            popup.getMenu().add(0, i, i, items.get(i).getContent());
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            items.get(menuItem.getItemId()).perform();
            return true;
        });
        popup.show();
        return popup;
    }
}
