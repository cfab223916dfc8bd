// Stand-in for the ngm.uicore game engine (not in the repository): a key press or release.
package com.bralevo.ngm.uicore.events.keyboard;

import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.manager.keyboard.Key;

public class KeyEvent extends Event {
    public enum Action {
        PRESS, RELEASE;

        public boolean isPress() { return this == PRESS; }

        public boolean isRelease() { return this == RELEASE; }
    }

    private final Key key;
    private final Action action;

    public KeyEvent(Key key, Action action) {
        this.key = key;
        this.action = action;
    }

    public Key getKey() { return key; }

    public Action getAction() { return action; }
}
