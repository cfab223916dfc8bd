package com.bralevo.ngm.games.common4.core.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The game is reset: what runs for the current round stops.
 */
public class GameResetEvent extends Event {
}
