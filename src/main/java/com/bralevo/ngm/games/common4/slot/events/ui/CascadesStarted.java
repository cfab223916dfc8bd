package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when a spin's win starts a run of cascades.
 */
public class CascadesStarted extends Event {
}
