/*
 * A Serializable bean holding the two photo settings.
 */
package com.minovel.BLDetectLine.utils;

import java.io.Serializable;

/**
 * 页面传入的拍照设置：是否保存照片、保存目录（外部存储下，以 "/" 开头）。
 */
public class BusineInfoConfig implements Serializable {
    private Boolean isSaveImage;
    private String strSaveImagePath;

    /**
     * isSaveImage is a boxed Boolean that stays null until set, so unboxing before setIsSaveImage
     * throws.
     */
    public Boolean getIsSaveImage() {
        return isSaveImage;
    }

    public void setIsSaveImage(boolean isSaveImage) {
        this.isSaveImage = isSaveImage;
    }

    public String getStrSaveImagePath() {
        return strSaveImagePath;
    }

    public void setStrSaveImagePath(String strSaveImagePath) {
        this.strSaveImagePath = strSaveImagePath;
    }
}
