package com.bralevo.ngm.games.common4.core.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The shown balance is to be brought up to date.
 */
public class UpdateBalanceEvent extends Event {
}
