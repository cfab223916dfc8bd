/*
 * Single shared instance from getInstance; the protected constructor limits other instances to
 * subclasses and this package.
 */
package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

public class HideWinLineEvent extends Event {

    private static HideWinLineEvent INSTANCE = new HideWinLineEvent();

    public static HideWinLineEvent getInstance() {
        return INSTANCE;
    }

    protected HideWinLineEvent() {
    }
}
