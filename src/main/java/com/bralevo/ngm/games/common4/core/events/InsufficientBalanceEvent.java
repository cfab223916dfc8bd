package com.bralevo.ngm.games.common4.core.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The balance is too low for the bet.
 */
public class InsufficientBalanceEvent extends Event {
}
