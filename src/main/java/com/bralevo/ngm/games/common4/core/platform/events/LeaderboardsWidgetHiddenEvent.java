package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The platform's leaderboards widget was hidden.
 */
public class LeaderboardsWidgetHiddenEvent extends Event {
}
