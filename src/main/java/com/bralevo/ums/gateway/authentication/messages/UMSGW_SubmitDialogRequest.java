/*
 * Carries the player's answer to a dialog. The constructor sets only the ID, and the dialog's id
 * and the accept flag are filled through setters afterwards. toString prints both ahead of the
 * parent's text.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * The player accepted or declined a dialog.
 */
public class UMSGW_SubmitDialogRequest extends RequestMessage {

    public static final int ID = 40026;

    /**
     * A boxed Boolean, so it is null rather than false until setAccept runs.
     */
    private Boolean accept;
    private String dialogId;

    public UMSGW_SubmitDialogRequest() {
        super(ID);
    }

    public Boolean getAccept() {
        return accept;
    }

    public void setAccept(Boolean accept) {
        this.accept = accept;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public String toString() {
        return "UMSGW_SubmitDialogRequest [" + "accept=" + accept + ", " + "dialogId=" + dialogId + ", " + super.toString() + "]";
    }
}
