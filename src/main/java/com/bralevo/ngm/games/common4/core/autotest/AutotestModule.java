package com.bralevo.ngm.games.common4.core.autotest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What automated tests of the game read: the message boxes shown, by id, with the id of the widget that
 * closes each.
 */
public final class AutotestModule {

    private static final Map<String, String> msgBoxes = new LinkedHashMap<>();

    private AutotestModule() {
    }

    public static void sendMsgBoxInfo(String msgBoxId, String closeId) {
        // A box shown again keeps its first place in the order but takes the newest close id.
        msgBoxes.put(msgBoxId, closeId);
    }

    public static Map<String, String> getMsgBoxes() {
        return msgBoxes;
    }
}
