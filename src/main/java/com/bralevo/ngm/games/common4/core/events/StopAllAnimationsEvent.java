package com.bralevo.ngm.games.common4.core.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * All running win and symbol animations are to stop.
 */
public class StopAllAnimationsEvent extends Event {
}
