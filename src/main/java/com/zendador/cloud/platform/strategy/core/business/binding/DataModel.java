package com.zendador.cloud.platform.strategy.core.business.binding;

/**
 * Base of every data model: the result of the last operation, its message and how the view shows
 * that message (see onUpdateDataModel of the fragments).
 */
public class DataModel {

    public enum MessageType {
        Null, Alert, Toast
    }

    public enum MessageCode {
        ConnectEcuError
    }

    private boolean successful;
    private String message;
    private MessageType messageType = MessageType.Null;
    private MessageCode messageCode;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType == null ? MessageType.Null : messageType;
    }

    /** What kind of failure the message tells of; null when none. */
    public MessageCode getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(MessageCode messageCode) {
        this.messageCode = messageCode;
    }

    /** true shows the message as an alert, false shows none. */
    public void setMessageAlert(boolean alert) {
        setMessageType(alert ? MessageType.Alert : MessageType.Null);
    }

    /** Forgets the last result before the next operation. */
    public void clearResult() {
        successful = false;
        message = null;
        messageType = MessageType.Null;
        messageCode = null;
    }
}
