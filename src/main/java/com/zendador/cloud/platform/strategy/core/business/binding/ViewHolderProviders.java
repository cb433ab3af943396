package com.zendador.cloud.platform.strategy.core.business.binding;

import android.view.View;

/** The view holder of a layout: made once through its (View) constructor and kept on the view. */
public class ViewHolderProviders {

    private final View view;

    private ViewHolderProviders(View view) {
        this.view = view;
    }

    public static ViewHolderProviders of(View view) {
        return new ViewHolderProviders(view);
    }

    @SuppressWarnings("unchecked")
    public <H> H get(Class<H> type) {
        Object holder = view.getTag();
        if (!type.isInstance(holder)) {
            try {
                holder = type.getConstructor(View.class).newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create view holder " + type, e);
            }
            view.setTag(holder);
        }
        return (H) holder;
    }
}
