/*
 * Single shared instance from getInstance; the protected constructor limits other instances to
 * subclasses and this package.
 */
package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

public class FiveOfAKindEvent extends Event {

    private static FiveOfAKindEvent INSTANCE = new FiveOfAKindEvent();

    public static FiveOfAKindEvent getInstance() {
        return INSTANCE;
    }

    protected FiveOfAKindEvent() {
    }
}
