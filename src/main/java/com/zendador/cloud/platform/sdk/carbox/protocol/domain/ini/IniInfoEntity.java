package com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini;

/** One INI (basic information or parameter) item of the ECU, as the box reads it. */
public class IniInfoEntity {

    public int sid;
    public String code;
    public String name;
    public String value;
    public int style;
    public String maxValue;
    public String minValue;
    /** The name of the class the item is listed under. */
    public String classify;
    private boolean cannotWrite;

    public boolean isCannotWrite() {
        return cannotWrite;
    }
}
