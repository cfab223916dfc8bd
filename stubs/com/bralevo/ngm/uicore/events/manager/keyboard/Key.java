// Stand-in for the ngm.uicore game engine (not in the repository): keyboard keys.
package com.bralevo.ngm.uicore.events.manager.keyboard;

public enum Key {
    SPACE, ENTER, ESCAPE, BACK, UP, DOWN, LEFT, RIGHT, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12
}
