/*
 * Plays a widget's button animations from configured tweens keyed by action. setup maps each
 * Action whose lowercase name appears as a key in the data (for example "press") to a tween from
 * Resources, and it reads an optional "impatient" flag. press, release, cancel and reset go
 * through playAnimation, which replaces the tracked current animation with a new NestedGroup and
 * starts it. show and hide only build an animation, falling back to the superclass result, and
 * neither start nor track it.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.widget.button;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedGroup;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.IAnimation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.Configurable;

import java.util.EnumMap;
import java.util.Map;

public class TweenAnimator extends DefaultAnimator implements Configurable<JMObject<JMNode>> {

    /**
     * Holds one tween per Action; an action with no key in the config has no entry here and uses
     * the caller's default.
     */
    protected Map<Action, TweenAnimation> animations = new EnumMap<Action, TweenAnimation>(Action.class);

    /**
     * When true, the two-argument playAnimation starts animations through
     * AnimationUtils.startImmediately instead of start().
     */
    protected boolean impatient;

    protected Animation current;

    protected Action currentAction;

    public TweenAnimator(Widget widget) {
        super(widget);
    }

    @Override
    public void setup(JMObject<JMNode> data) {
        String key;
        for (Action action : Action.values()) {
            key = action.name().toLowerCase();
            if (data.contains(key)) {
                animations.put(action, Resources.getAnimation(data.getString(key)));
            }
        }
        if (data.isValue("impatient")) {
            impatient = data.getBoolean("impatient", false);
        }
    }

    protected Animation getAnimation(Action action, Animation def) {
        TweenAnimation anim = animations.get(action);
        // Each call builds a fresh animation from the stored tween for btn, so the tween acts as a
        // template.
        return anim != null ? anim.createAnimation(btn) : def;
    }

    protected Animation playAnimation(Action action, Animation def) {
        return playAnimation(action, def, impatient);
    }

    protected Animation playAnimation(Action action, Animation def, boolean now) {
        Animation anim = getAnimation(action, def);
        // If there is neither a tween nor a default, nothing changes: current and currentAction
        // keep their old values and the old animation is returned.
        if (anim != null) {
            if (current != null) {
                current.stop();
                // The previous animation is stopped and its handler cleared before it is replaced,
                // so only one tracked animation runs here at a time.
                current.setAnimationHandler(null);
            }
            currentAction = action;
            current = new NestedGroup(anim);
            if (now) {
                AnimationUtils.startImmediately(current);
            } else {
                current.start();
            }
        }
        return current;
    }

    public Animation getCurrentAnimation() {
        return current;
    }

    public Action getCurrentAction() {
        return currentAction;
    }

    @Override
    public IAnimation press() {
        // The default is null, so with no PRESS tween configured nothing plays and the current
        // animation is returned unchanged.
        return playAnimation(Action.PRESS, null);
    }

    @Override
    public IAnimation release() {
        return playAnimation(Action.RELEASE, null);
    }

    @Override
    public IAnimation cancel() {
        return playAnimation(Action.CANCEL, null);
    }

    @Override
    public IAnimation show() {
        return getAnimation(Action.SHOW, (Animation) super.show());
    }

    @Override
    public IAnimation hide() {
        return getAnimation(Action.HIDE, (Animation) super.hide());
    }

    @Override
    public void reset() {
        super.reset();
        // After the superclass reset, the RESET tween always starts immediately, whatever
        // impatient says.
        playAnimation(Action.RESET, null, true);
    }

    public enum Action {

        PRESS, 
        RELEASE, 
        CANCEL, 
        SHOW, 
        HIDE, 
        RESET

    }

}
