package com.zendador.sdk.knife.wrapper;

import com.zendador.sdk.knife.annotation.Controller;

import java.util.HashMap;
import java.util.Map;

/** The controllers by name: one instance of each registered class, made on first use. */
public class ControllerSupportWrapper {

    private static final Map<String, Class<?>> TYPES = new HashMap<>();
    private static final Map<String, Object> CONTROLLERS = new HashMap<>();

    /** Registers the class under the name of its @Controller; it replaces the name's former class. */
    public static synchronized void register(Class<?> type) {
        Controller controller = type.getAnnotation(Controller.class);
        if (controller == null) {
            throw new IllegalArgumentException(type.getName() + " carries no @Controller");
        }
        TYPES.put(controller.name(), type);
        CONTROLLERS.remove(controller.name());
    }

    /** The controller registered under the name, or null. */
    public static synchronized Object getController(String name) {
        Object controller = CONTROLLERS.get(name);
        Class<?> type = TYPES.get(name);
        if (controller == null && type != null) {
            try {
                controller = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create controller " + name, e);
            }
            CONTROLLERS.put(name, controller);
        }
        return controller;
    }
}
