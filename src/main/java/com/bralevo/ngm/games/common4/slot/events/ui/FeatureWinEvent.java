package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when the presentation of a won feature begins.
 */
public class FeatureWinEvent extends Event {
}
