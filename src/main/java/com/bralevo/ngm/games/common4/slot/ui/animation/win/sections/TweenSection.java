/*
 * Wraps a SpinResultAnimation as a chained win section. init creates the animation on the UI's
 * view, setup and addEvaluator forward config and evaluators to it, and isActive delegates to its
 * evaluation of the current spin result. When the animation finishes, the section tears down and
 * moves on; finishAnimation also stops it.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.SpinResultAnimation;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;

public class TweenSection extends WinAnimationSection {

    protected SpinResultAnimation animation;

    public TweenSection(IWinAnimatorData winData, String cfgKey) {
        super(winData, cfgKey);
    }

    @Override
    protected void init() {
        super.init();
        // The animation is created here, so setup and addEvaluator need init to have run first.
        animation = new SpinResultAnimation(winData.getUI().getView());
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        animation.setup(config);
    }

    public void addEvaluator(SpinResultAnimation.Evaluator evaluator) {
        animation.addEvaluator(evaluator);
    }

    @Override
    public boolean isActive() {
        return animation.isActive(winData.getSpinResult());
    }

    @Override
    protected void startAnimation() {
        super.startAnimation();
        animation.start(new Runnable() {
            @Override
            public void run() {
                // If the section was already stopped, a late finish callback neither tears down
                // again nor advances.
                if (animated) {
                    finishAnimation();
                    runNext();
                }
            }
        });
    }

    @Override
    protected void finishAnimation() {
        super.finishAnimation();
        animation.stop();
    }

}
