// Stand-in for the ngm.uicore game engine (not in the repository): a key bound to a widget.
package com.bralevo.ngm.uicore.events.manager.keyboard;

import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;

public class Shortcut {
    private final Key key;

    public Shortcut(Key key) {
        this.key = key;
    }

    public static Shortcut parse(String s) {
        return s == null ? null : new Shortcut(Key.valueOf(s.trim().toUpperCase()));
    }

    public Key getKey() { return key; }

    public boolean isApplicable(KeyEvent event) {
        return event.getKey() == key;
    }
}
