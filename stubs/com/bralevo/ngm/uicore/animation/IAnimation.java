// Stand-in for the ngm.uicore game engine (not in the repository): something that can be started and stopped.
package com.bralevo.ngm.uicore.animation;

import com.bralevo.ngm.uicore.animation.events.AnimationHandler;

public interface IAnimation {
    void start();

    void stop();

    boolean isAnimating();

    void setAnimationHandler(AnimationHandler handler);
}
