package com.zendador.cloud.platform.strategy.core.business.binding;

import android.view.View;

/** Creates a page's view holder on its content view. */
public class ViewHolderProviders {

    private final View view;

    private ViewHolderProviders(View view) {
        this.view = view;
    }

    public static ViewHolderProviders of(View view) {
        return new ViewHolderProviders(view);
    }

    /** A new holder of the class, made by its (View) constructor. */
    public <H> H get(Class<H> holderClass) {
        try {
            return holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create view holder " + holderClass, e);
        }
    }
}
