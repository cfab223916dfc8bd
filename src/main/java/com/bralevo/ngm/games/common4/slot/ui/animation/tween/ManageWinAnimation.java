/*
 * Defines a tween step that fires a WinAnimationEvent with its configured action the moment it
 * runs, taking no time of its own. setup reads the action from the config, copy carries it over
 * through setProto, and createAnimation wraps the event in a one-shot Action.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.events.ui.WinAnimationEvent;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.project.Events;

/**
 * Instant tween that pauses or resumes ("action": "pause" or "resume") the symbols' win
 * animations.
 */
public class ManageWinAnimation extends TweenAnimation {

    /**
     * Stays PAUSE unless the config names another action.
     */
    protected WinAnimationEvent.Action action = WinAnimationEvent.Action.PAUSE;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("action")) {
            // The name is upper-cased before valueOf, so "resume" maps to RESUME; a name with no
            // matching constant makes valueOf throw IllegalArgumentException.
            action = WinAnimationEvent.Action.valueOf(config.getString("action").toUpperCase());
        }
    }

    @Override
    public ManageWinAnimation copy() {
        return new ManageWinAnimation().setProto(this);
    }

    protected ManageWinAnimation setProto(ManageWinAnimation proto) {
        super.setProto(proto);
        action = proto.action;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                Events.fire(new WinAnimationEvent(action));
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
