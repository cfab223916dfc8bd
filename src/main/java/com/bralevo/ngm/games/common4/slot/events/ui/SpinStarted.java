package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when a spin starts.
 */
public class SpinStarted extends Event {
}
