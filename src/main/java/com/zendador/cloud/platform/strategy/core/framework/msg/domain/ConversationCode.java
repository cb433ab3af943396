package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

/** The status codes of a remote-assistance conversation. */
public enum ConversationCode {
    SUCCESS(0),
    NETWORK_ERROR(-1),
    ASSISTANT_EXPERT_BUSY(1001),
    ASSISTANT_EXPERT_OFFLINE(1002),
    ASSISTANT_EXPERT_NOT_EXISTS(1003),
    ASSISTANT_EXPERT_IS_DIAGNOSIS(1004),
    TASK_STATUS_AGREE_TRANSFER(2001),
    TASK_STATUS_REFUSE_TRANSFER(2002),
    TASK_STATUS_AGREE_REPLACE_HOST(2003),
    TASK_STATUS_REFUSE_REPLACE_HOST(2004);

    private final int code;

    ConversationCode(int code) {
        this.code = code;
    }

    /** The conversation code of the status; null for a status it does not know. */
    public static ConversationCode parseCode(int status) {
        for (ConversationCode value : values()) {
            if (value.code == status) {
                return value;
            }
        }
        return null;
    }
}
