package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The platform answered the insufficient balance message.
 */
public class InsufficientBalanceResponseEvent extends Event {
}
