package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The help panel is to be shown.
 */
public class HelpPanelEvent extends Event {
}
