/*
 * Groups what waits for the player into three lists: dialogs, dialog messages and toaster
 * messages, each with its own element type. It is filled through the three-list constructor or the
 * setters, and either way the given lists are kept as passed, not copied. Nothing here turns null
 * into an empty list, so a kind with nothing waiting may arrive as either.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * What waits for the player, by kind.
 */
public class WaitingMessagesInfo implements Serializable {

    private List<WaitingDialogData> waitingDialogs;
    private List<WaitingDialogMessageData> waitingDialogMessages;
    private List<WaitingToasterMessageData> waitingToasterMessages;

    /**
     * Leaves all three lists null until the setters run.
     */
    public WaitingMessagesInfo() {
    }

    /**
     * Arguments go in the order dialogs, dialog messages, toaster messages. The element types
     * differ, so passing them in the wrong order fails to compile.
     */
    public WaitingMessagesInfo(List<WaitingDialogData> waitingDialogs, List<WaitingDialogMessageData> waitingDialogMessages, List<WaitingToasterMessageData> waitingToasterMessages) {
        this.waitingDialogs = waitingDialogs;
        this.waitingDialogMessages = waitingDialogMessages;
        this.waitingToasterMessages = waitingToasterMessages;
    }

    public List<WaitingDialogData> getWaitingDialogs() {
        return waitingDialogs;
    }

    public void setWaitingDialogs(List<WaitingDialogData> waitingDialogs) {
        this.waitingDialogs = waitingDialogs;
    }

    public List<WaitingDialogMessageData> getWaitingDialogMessages() {
        return waitingDialogMessages;
    }

    public void setWaitingDialogMessages(List<WaitingDialogMessageData> waitingDialogMessages) {
        this.waitingDialogMessages = waitingDialogMessages;
    }

    public List<WaitingToasterMessageData> getWaitingToasterMessages() {
        return waitingToasterMessages;
    }

    public void setWaitingToasterMessages(List<WaitingToasterMessageData> waitingToasterMessages) {
        this.waitingToasterMessages = waitingToasterMessages;
    }

    @Override
    public String toString() {
        // Each element is printed through its own toString, so the output lists every waiting
        // item.
        return "WaitingMessagesInfo [" + "waitingDialogs=" + waitingDialogs + ", " + "waitingDialogMessages=" + waitingDialogMessages + ", " + "waitingToasterMessages=" + waitingToasterMessages + "]";
    }
}
