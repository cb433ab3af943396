package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

/** The status of a remote-assistance message; the status number is the code's position here. */
public enum ConversationCode {
    SUCCESS, NETWORK_ERROR, ASSISTANT_EXPERT_BUSY, ASSISTANT_EXPERT_OFFLINE, ASSISTANT_EXPERT_NOT_EXISTS,
    ASSISTANT_EXPERT_IS_DIAGNOSIS, TASK_STATUS_AGREE_TRANSFER, TASK_STATUS_REFUSE_TRANSFER,
    TASK_STATUS_AGREE_REPLACE_HOST, TASK_STATUS_REFUSE_REPLACE_HOST;

    /** null for a status no code has. */
    public static ConversationCode parseCode(int status) {
        return status >= 0 && status < values().length ? values()[status] : null;
    }
}
