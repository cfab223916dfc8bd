// Stand-in for the ngm.uicore game engine (not in the repository): a control's action (a button press).
package com.bralevo.ngm.uicore.events.common;

import com.bralevo.ngm.uicore.events.Event;

public class ActionEvent extends Event {
    public ActionEvent(Object source) {
        super(source);
    }
}
