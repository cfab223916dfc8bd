/*
 * An event type with no data of its own, used as a plain signal.
 */
package com.bralevo.ngm.games.common4.uacu.events.ui;

import com.bralevo.ngm.uicore.events.Event;

public class CascadeReelsStopped extends Event {

    public CascadeReelsStopped() {
        super();
    }

}
