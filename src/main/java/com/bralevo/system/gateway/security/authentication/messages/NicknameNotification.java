/*
 * Message with id 30020 whose content is one NicknameInfo.
 */
package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.Message;
import com.bralevo.system.common.types.api.security.authentication.NicknameInfo;

/**
 * The player's nickname, empty when none is set.
 */
public class NicknameNotification extends Message {

    public static final int ID = 30020;

    /**
     * Null until set; toString then prints "nicknameInfo=null" rather than failing.
     */
    private NicknameInfo nicknameInfo;

    public NicknameNotification() {
        super(ID);
    }

    public NicknameInfo getNicknameInfo() {
        return nicknameInfo;
    }

    public void setNicknameInfo(NicknameInfo nicknameInfo) {
        this.nicknameInfo = nicknameInfo;
    }

    @Override
    public String toString() {
        return "NicknameNotification [" + "nicknameInfo=" + nicknameInfo + ", " + super.toString() + "]";
    }
}
