/*
 * Holds one menu entry whose fields are set only through its Builder. The Builder writes straight
 * into a single MenuInfo instance and returns that same instance from build.
 */
package com.zendador.cloud.platform.strategy.core.business.menu;

/** A menu entry: its name and icon, whether it can be chosen, and the data it carries. */
public class MenuInfo<T> {

    /**
     * Stays 0 until withNameResId sets it; the same holds for iconResId.
     */
    private int nameResId;
    private int iconResId;
    private T data;
    /**
     * An entry can be chosen unless withEnable(false) is called.
     */
    private boolean enable = true;

    public static <T> Builder<T> newBuilder() {
        return new Builder<>();
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public T getData() {
        return data;
    }

    public boolean isEnable() {
        return enable;
    }

    public static class Builder<T> {

        /**
         * build returns this object itself, so a with call made after build still changes the
         * entry already built.
         */
        private final MenuInfo<T> menuInfo = new MenuInfo<>();

        public Builder<T> withNameResId(int nameResId) {
            menuInfo.nameResId = nameResId;
            return this;
        }

        public Builder<T> withIconResId(int iconResId) {
            menuInfo.iconResId = iconResId;
            return this;
        }

        public Builder<T> withData(T data) {
            menuInfo.data = data;
            return this;
        }

        public Builder<T> withEnable(boolean enable) {
            menuInfo.enable = enable;
            return this;
        }

        public MenuInfo<T> build() {
            return menuInfo;
        }
    }
}
