package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The paytable is to be shown.
 */
public class PaytableEvent extends Event {
}
