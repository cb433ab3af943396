package com.zendador.cloud.platform.strategy.core.tools;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;

import java.util.ArrayList;
import java.util.List;

/** DTC types by name. */
public class DtcOperationHelper {

    /** The types a comma-separated list of type names names. */
    public static List<DtcType> getReadDtcTypes(String dtcTypeNames) {
        List<DtcType> types = new ArrayList<>();
        for (String name : dtcTypeNames.split(",")) {
            types.add(DtcType.valueOf(name.trim()));
        }
        return types;
    }
}
