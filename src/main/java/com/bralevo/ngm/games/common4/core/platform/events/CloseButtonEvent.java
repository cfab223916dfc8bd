package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The platform's close (back) button was pressed.
 */
public class CloseButtonEvent extends Event {
}
