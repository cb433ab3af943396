package com.privobex.ids.action;

/** What the executor needs of an action: where its result goes and its log. */
public interface RXDAction {

    /** Receives the action's result: its work's return, false when it did not start, or the exception it ended with. */
    void deliverResult(Object result);

    /** Writes the action's parameters and, when it failed, the exception. */
    void actionLog(Throwable e);
}
