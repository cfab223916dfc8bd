package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Sets the player's nickname; the casino answers with a NicknameNotification of the new one.
 */
public class UpdateNicknameRequest extends RequestMessage {

    public static final int ID = 30021;

    private String nickname;

    public UpdateNicknameRequest() {
        super(ID);
    }

    /**
     * The no-argument form leaves nickname null until setNickname is called.
     */
    public UpdateNicknameRequest(String nickname) {
        super(ID);
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
