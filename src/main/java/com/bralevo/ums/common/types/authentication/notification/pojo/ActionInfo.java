/*
 * Groups four optional parts of an opened action: a player info change, an IP change and two bonus
 * notifications. Each part is set through its own setter and stays null otherwise, so every getter
 * may return null.
 */
package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;

/**
 * What an opened action carries; only its parts that happened are set.
 */
public class ActionInfo implements Serializable {

    private ActionPlayerInfoChangeInfo actionPlayerInfoChangeInfo;
    private ActionIpChangedInfo actionIpChangedInfo;
    /**
     * This field and the one below share the BonusNotificationInfo type, so only the field that
     * holds a value tells the two kinds of bonus apart.
     */
    private BonusNotificationInfo bonusNotificationInfo;
    private BonusNotificationInfo bonusNoConfirmationNotificationInfo;

    public ActionPlayerInfoChangeInfo getActionPlayerInfoChangeInfo() {
        return actionPlayerInfoChangeInfo;
    }

    public void setActionPlayerInfoChangeInfo(ActionPlayerInfoChangeInfo actionPlayerInfoChangeInfo) {
        this.actionPlayerInfoChangeInfo = actionPlayerInfoChangeInfo;
    }

    public ActionIpChangedInfo getActionIpChangedInfo() {
        return actionIpChangedInfo;
    }

    public void setActionIpChangedInfo(ActionIpChangedInfo actionIpChangedInfo) {
        this.actionIpChangedInfo = actionIpChangedInfo;
    }

    public BonusNotificationInfo getBonusNotificationInfo() {
        return bonusNotificationInfo;
    }

    public void setBonusNotificationInfo(BonusNotificationInfo bonusNotificationInfo) {
        this.bonusNotificationInfo = bonusNotificationInfo;
    }

    public BonusNotificationInfo getBonusNoConfirmationNotificationInfo() {
        return bonusNoConfirmationNotificationInfo;
    }

    public void setBonusNoConfirmationNotificationInfo(BonusNotificationInfo bonusNoConfirmationNotificationInfo) {
        this.bonusNoConfirmationNotificationInfo = bonusNoConfirmationNotificationInfo;
    }

    @Override
    public String toString() {
        // Prints all four parts, with null for any part that is not set.
        return "ActionInfo [" + "actionPlayerInfoChangeInfo=" + actionPlayerInfoChangeInfo + ", " + "actionIpChangedInfo=" + actionIpChangedInfo + ", " + "bonusNotificationInfo=" + bonusNotificationInfo + ", " + "bonusNoConfirmationNotificationInfo=" + bonusNoConfirmationNotificationInfo + "]";
    }
}
