package com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;

import java.util.List;

/** A parameter of the ECU; a style above 1 means its values are enumerated in content. */
public class ParameterInfoEntity {

    public int sid;
    public String did;
    public String name;
    public String unitName;
    public int index;
    public int style;
    public List<ContentEntity> content;
}
