// Stand-in for the ngm.uicore game engine (not in the repository): fired on a widget when its tween
// animation starts or stops.
package com.bralevo.ngm.uicore.animation.events;

import com.bralevo.ngm.uicore.events.Event;

public class AnimationEvent extends Event {
    public enum Type {
        START, STOP;

        private AnimationEvent instance;

        /** A shared event of the type, fired by a widget whose own animation starts or stops. */
        public AnimationEvent getInstance() {
            if (instance == null) instance = new AnimationEvent(null, this);
            return instance;
        }
    }

    private final Type type;

    public AnimationEvent(Object source, Type type) {
        super(source);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
