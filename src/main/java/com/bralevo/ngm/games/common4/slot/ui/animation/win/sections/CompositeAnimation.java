/*
 * Runs several sections in parallel and finishes once when they are done. startAnimation
 * initializes a shared DelayedHandler with one less than the number of children, appends one
 * shared ActionSection built on that handler to the end of each child's chain, and starts every
 * child; the handler's onFinish leads to finishAnimation. finishAnimation and stop both stop the
 * children and remove the shared section again, and only finishAnimation continues to the next
 * section.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.AnimationSection;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;

import java.util.ArrayList;
import java.util.List;

public class CompositeAnimation extends WinAnimationSection {

    private List<WinAnimationSection>  animations = new ArrayList<>();

    protected AnimationSection finishSection;
    protected DelayedHandler finishHandler;

    public CompositeAnimation(IWinAnimatorData winData) {
        super(winData);
        // onFinish goes through onFinished, which subclasses can override to change what
        // completion does.
        finishHandler = new DelayedHandler() {
            @Override
            public void onFinish() {
                CompositeAnimation.this.onFinished();
            }
        };
        finishSection = new ActionSection(finishHandler);
    }

    protected void onFinished(){
        finishAnimation();
    }

    @Override
    public boolean isActive() {
        for (WinAnimationSection section : animations) {
            AnimationSection animation = section;
            // Each child's chain is followed until the shared finish section, so the shared tail
            // itself is never counted as activity.
            while (animation != null && animation != finishSection) {
                if (animation.isActive()) {
                    return true;
                }
                animation = animation.getNextSection();
            }
        }
        return false;
    }   

    //----------------------------------------------------------------------
    // Handling animations
    //----------------------------------------------------------------------
    
    @Override
    protected void startAnimation() {
        super.startAnimation();
        // The end handler is attached before the children start, so a child that completes at once
        // still reaches the shared section.
        attachEndHandler();
        for(WinAnimationSection section : animations) {
            section.start();
        }
    }

    @Override
    public void finishAnimation() {
        // The animated check lets completion run only once, even if it is triggered again after
        // the section has finished.
        if (animated) {
            super.finishAnimation();
            stopAll();
            runNext();
        }
    }

    protected void attachEndHandler() {
        // With three children the handler is initialized with 2.
        finishHandler.init(animations.size()- 1);
        for(WinAnimationSection section : animations) {
            section.addLast(finishSection);
        }
    }

    protected void detachEndHandler() {
        for(WinAnimationSection section : animations) {
            // Removing the shared section keeps it from staying at the end of the children's
            // chains after this run.
            section.remove(finishSection);
        }
    }

    @Override
    public void stop() {
        // Finishes itself only if running, but always stops the children and passes stop down its
        // own chain.
        if (animated) {
            super.finishAnimation();
        }
        stopAll();
        if (nextSection != null) {
            nextSection.stop();
        }
    }

    protected void stopAll() {
        for (WinAnimationSection section : animations) {
            section.stop();
        }
        detachEndHandler();
    }

    public List<WinAnimationSection> getList() {
        return animations;
    }
}
