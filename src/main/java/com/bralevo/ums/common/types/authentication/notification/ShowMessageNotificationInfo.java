/*
 * Holds a template id and the message text, both as strings, with an empty constructor and a
 * two-argument constructor.
 */
package com.bralevo.ums.common.types.authentication.notification;

import java.io.Serializable;

/**
 * A message to show to the player.
 */
public class ShowMessageNotificationInfo implements Serializable {

    private String templateId;
    private String message;

    public ShowMessageNotificationInfo() {
    }

    /**
     * Takes the template id first and the message second; since both are strings, swapping them
     * still compiles.
     */
    public ShowMessageNotificationInfo(String templateId, String message) {
        this.templateId = templateId;
        this.message = message;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ShowMessageNotificationInfo [" + "templateId=" + templateId + ", " + "message=" + message + "]";
    }
}
