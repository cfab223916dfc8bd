/*
 * Carries one nickname string, which stays null until set and is shown by toString.
 */
package com.bralevo.system.common.types.api.security.authentication;

import java.io.Serializable;

/**
 * The player's nickname.
 */
public class NicknameInfo implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "NicknameInfo [" + "nickname=" + nickname + "]";
    }
}
