// Stand-in for the ngm.uicore game engine (not in the repository): a control's action (a button press).
package com.bralevo.ngm.uicore.events.common;

import com.bralevo.ngm.uicore.events.Event;

public class ActionEvent extends Event {
    private com.bralevo.ngm.uicore.events.keyboard.KeyEvent keyEvent;

    public ActionEvent(Object source) {
        super(source);
    }

    /** An action taken by a key. */
    public ActionEvent(Object source, com.bralevo.ngm.uicore.events.keyboard.KeyEvent keyEvent) {
        super(source);
        this.keyEvent = keyEvent;
    }

    public com.bralevo.ngm.uicore.events.keyboard.KeyEvent getKeyEvent() { return keyEvent; }
}
