package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

import com.zendador.cloud.platform.strategy.core.R;

/** The status of a remote-assistance message; the status number is the code's position here. */
public enum ConversationCode {
    SUCCESS(R.string.conversation_code_SUCCESS),
    NETWORK_ERROR(R.string.conversation_code_NETWORK_ERROR),
    ASSISTANT_EXPERT_BUSY(R.string.conversation_code_ASSISTANT_EXPERT_BUSY),
    ASSISTANT_EXPERT_OFFLINE(R.string.conversation_code_ASSISTANT_EXPERT_OFFLINE),
    ASSISTANT_EXPERT_NOT_EXISTS(R.string.conversation_code_ASSISTANT_EXPERT_NOT_EXISTS),
    ASSISTANT_EXPERT_IS_DIAGNOSIS(R.string.conversation_code_ASSISTANT_EXPERT_IS_DIAGNOSIS),
    TASK_STATUS_AGREE_TRANSFER(R.string.conversation_code_TASK_STATUS_AGREE_TRANSFER),
    TASK_STATUS_REFUSE_TRANSFER(R.string.conversation_code_TASK_STATUS_REFUSE_TRANSFER),
    TASK_STATUS_AGREE_REPLACE_HOST(R.string.conversation_code_TASK_STATUS_AGREE_REPLACE_HOST),
    TASK_STATUS_REFUSE_REPLACE_HOST(R.string.conversation_code_TASK_STATUS_REFUSE_REPLACE_HOST);

    private final int messageResId;

    ConversationCode(int messageResId) {
        this.messageResId = messageResId;
    }

    /** null for a status no code has. */
    public static ConversationCode parseCode(int status) {
        return status >= 0 && status < values().length ? values()[status] : null;
    }

    /** The text that tells the user what the code means. */
    public int getMessageResId() {
        return messageResId;
    }
}
