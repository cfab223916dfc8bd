package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when a round is over: no feature pending, none running but free spins bonus.
 */
public class RoundFinished extends Event {
}
