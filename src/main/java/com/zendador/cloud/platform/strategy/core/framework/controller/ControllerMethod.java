package com.zendador.cloud.platform.strategy.core.framework.controller;

/** A controller's call for the remote peer: the method's name and the model it carries. */
public abstract class ControllerMethod<M> {

    private final String name;
    private final M dataModel;

    protected ControllerMethod(String name, M dataModel) {
        this.name = name;
        this.dataModel = dataModel;
    }

    public String getName() {
        return name;
    }

    public M getDataModel() {
        return dataModel;
    }
}
