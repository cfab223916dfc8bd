// Stand-in for the ngm.uicore game engine (not in the repository): takes part in pointer and key dispatch.
package com.bralevo.ngm.uicore.events.manager;

import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;

public interface InteractionListener {
    int getPriority();

    boolean isInteractionTrackable();

    boolean isKeyboardTrackable();

    boolean isPropagative();

    void onInteractionKey(KeyEvent event);

    class Stub implements InteractionListener {
        public int getPriority() { return 0; }

        public boolean isInteractionTrackable() { return false; }

        public boolean isKeyboardTrackable() { return false; }

        public boolean isPropagative() { return true; }

        public void onInteractionKey(KeyEvent event) {
        }
    }
}
