// Stand-in for the ngm.uicore game engine (not in the repository): receives an animation's start, end and
// cancel; a cancel is reported as an end unless onCancel is overridden.
package com.bralevo.ngm.uicore.animation.events;

public class AnimationHandler {
    public void onStart() {
    }

    public void onEnd() {
    }

    public void onCancel() {
        onEnd();
    }
}
