package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when the reels of a spin have stopped.
 */
public class SpinFinished extends Event {
}
