package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when a game cycle (the round with its autoplay, outside features) is over.
 */
public class GameCycleFinished extends Event {
}
