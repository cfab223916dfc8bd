package com.bralevo.ngm.games.common4.core.platform.events;

import com.bralevo.ngm.uicore.events.Event;

/**
 * The platform asks to close the scene shown over the game.
 */
public class CloseSceneEvent extends Event {
}
