package com.zendador.cloud.platform.strategy.core.modules.components.collector.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The code of the current diagnosis task item, under which collected data are filed. */
public class TaskCodeManager {

    private static final TaskCodeManager INSTANCE = new TaskCodeManager();

    private String taskItemCode;

    public static TaskCodeManager getInstance() {
        return INSTANCE;
    }

    /** Starts a new task item: its code is the time to the millisecond. */
    public synchronized String createTaskItemCode() {
        taskItemCode = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        return taskItemCode;
    }
}
