/*
 * Runs the configured "foretelling" spin-result animation as a standalone UI component rather than
 * as a chained win section. It starts with no view; initialize supplies the view and reads the
 * "foretelling" entry under animations/win. It can be forced active regardless of its evaluators.
 * It disables interactions while running and re-enables them just before the caller's finish
 * action.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.RunnableProxy;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.ui.UIComponent;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.SpinResultAnimation;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;

public class ForetellingAnimation extends SpinResultAnimation implements UIComponent {

    private static final String CFG_KEY = "foretelling";

    public static final String KEY = "foretelling-animation";

    protected boolean forcedActive;

    public ForetellingAnimation() {
        super(null);
    }

    @SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
    @Override
    public void initialize(IBaseMainView view) {
        // Until this runs the view is null, so start must follow initialize.
        this.view = view;
        JMObject<JMNode> animations = JMHelper.asObject(Project.config("animations/win"));
        // Without the key, setup is never called and the defaults apply.
        if (animations.contains(CFG_KEY)) {
            setup(JMHelper.asObject(animations.get(CFG_KEY)));
        }
    }

    public void setForcedActive(boolean forcedActive) {
        this.forcedActive = forcedActive;
    }

    @Override
    public boolean isActive(ISpinResult spinResult) {
        return forcedActive || super.isActive(spinResult);
    }

    @Override
    public void start(Runnable finishAction) {
        Events.setInteractionsDisabled(true);
        // The finish action is wrapped so that interactions are re-enabled before the caller's
        // action runs.
        super.start(new RunnableProxy(finishAction) {
            @Override
            public void run() {
                Events.setInteractionsDisabled(false);
                super.run();
            }
        });
        // Forcing lasts for a single start; the flag is cleared as soon as start returns.
        forcedActive = false;
    }

}
