package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.project.Project;

/**
 * Runs an animator of its own on each tick of the project, apart from the stage's.
 */
public class AnimatedTickHandler implements Project.TickHandler {

    private final Animator animator = new Animator();

    public Animator getAnimator() {
        return animator;
    }

    @Override
    public void onTick(float time, float dt) {
        animator.update(time);
    }
}
