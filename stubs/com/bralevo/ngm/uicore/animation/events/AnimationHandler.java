// Stand-in for the ngm.uicore game engine (not in the repository): receives an animation's start, end and
// cancel; a cancel is reported as an end unless onCancel is overridden. Added to a widget it hears of the
// AnimationEvents fired on it.
package com.bralevo.ngm.uicore.animation.events;

public class AnimationHandler implements com.bralevo.utils.concurrent.Handler<AnimationEvent> {
    public void onStart() {
    }

    public void onEnd() {
    }

    public void onCancel() {
        onEnd();
    }

    /** As a handler of a widget's AnimationEvents: START is a start, STOP an end. */
    @Override
    public void handle(AnimationEvent event) {
        if (event.getType() == AnimationEvent.Type.START) onStart();
        else onEnd();
    }
}
