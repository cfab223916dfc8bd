/*
 * An input listener that consumes every key event at the highest possible priority. It tracks both
 * pointer interaction and keyboard and never propagates, so nothing below it receives input.
 */
package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.InteractionListener;

public class InteractionBlocker extends InteractionListener.Stub {

    @Override
    public void onInteractionKey(KeyEvent event) {
        event.consume();
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isInteractionTrackable() {
        return true;
    }

    @Override
    public boolean isKeyboardTrackable() {
        return true;
    }

    @Override
    public boolean isPropagative() {
        return false;
    }
}
