package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

import com.zendador.cloud.platform.strategy.core.R;

/** The status codes of a remote-assistance conversation. */
public enum ConversationCode {
    SUCCESS(0, R.string.conversation_code_SUCCESS),
    NETWORK_ERROR(-1, R.string.conversation_code_NETWORK_ERROR),
    ASSISTANT_EXPERT_BUSY(1001, R.string.conversation_code_ASSISTANT_EXPERT_BUSY),
    ASSISTANT_EXPERT_OFFLINE(1002, R.string.conversation_code_ASSISTANT_EXPERT_OFFLINE),
    ASSISTANT_EXPERT_NOT_EXISTS(1003, R.string.conversation_code_ASSISTANT_EXPERT_NOT_EXISTS),
    ASSISTANT_EXPERT_IS_DIAGNOSIS(1004, R.string.conversation_code_ASSISTANT_EXPERT_IS_DIAGNOSIS),
    TASK_STATUS_AGREE_TRANSFER(2001, R.string.conversation_code_TASK_STATUS_AGREE_TRANSFER),
    TASK_STATUS_REFUSE_TRANSFER(2002, R.string.conversation_code_TASK_STATUS_REFUSE_TRANSFER),
    TASK_STATUS_AGREE_REPLACE_HOST(2003, R.string.conversation_code_TASK_STATUS_AGREE_REPLACE_HOST),
    TASK_STATUS_REFUSE_REPLACE_HOST(2004, R.string.conversation_code_TASK_STATUS_REFUSE_REPLACE_HOST);

    private final int code;
    private final int messageResId;

    ConversationCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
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

    /** The text that tells the user what the code means. */
    public int getMessageResId() {
        return messageResId;
    }
}
