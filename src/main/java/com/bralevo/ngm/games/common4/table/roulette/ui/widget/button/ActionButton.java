package com.bralevo.ngm.games.common4.table.roulette.ui.widget.button;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.widget.controls.Button;

/**
 * A button of the roulette's action panel, bound to an action ("action": spin, rebet, double...,
 * its id by default), that fades in when its panel state brings it and out when it leaves
 * ("show_duration", "hide_duration" in ms).
 */
public class ActionButton extends Button {

    public static final String GROUP = "action_buttons";

    protected String action;
    protected float showDuration = 200;
    protected float hideDuration = 200;
    protected Animation showing;

    public ActionButton() {
        // Added again after setup, so the button is in GROUP once the config is applied too.
        getGroups().add(GROUP);
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // Each key falls back to the current value, so a missing key keeps the default or the
        // value set earlier.
        action = cfg.getString("action", action);
        showDuration = cfg.getFloat("show_duration", showDuration);
        hideDuration = cfg.getFloat("hide_duration", hideDuration);
        getGroups().add(GROUP);
    }

    public String getAction() {
        // Without an action of its own, the id is the action.
        return action != null ? action : getId();
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Fades the button in from transparent; none when it takes no time.
     */
    public Animation showAnimation() {
        // With a zero or negative duration the button is shown fully at once, with no animation.
        if (showDuration <= 0) {
            setOpacity(1f);
            return null;
        }
        // Always starts from transparent, even when partly shown, so the fade covers 0 to 1. The
        // fade is kept so finishShowAnimation() can end it.
        setOpacity(0f);
        showing = fade(0f, 1f, showDuration);
        return showing;
    }

    /**
     * Fades the button out from its opacity.
     */
    public Animation hideAnimation() {
        // Starts from the current opacity, so hiding during a fade-in does not jump to full first.
        return fade(getOpacity(), 0f, hideDuration);
    }

    /**
     * Ends a fade-in still going (the button fully shown); none when there is none.
     */
    public Animation finishShowAnimation() {
        // && binds before ||. Nothing is returned when there was no fade-in, or when it stopped
        // with the button fully opaque. A fade stopped part way still gets finished.
        if (showing == null || !showing.isAnimating() && getOpacity() >= 1f) {
            return null;
        }
        // Taken and cleared now, so another call returns nothing until a new fade-in starts.
        final Animation running = showing;
        showing = null;
        return new Animation.Action() {
            @Override
            public void run() {
                running.stop();
                setOpacity(1f);
            }
        };
    }

    protected Animation fade(float from, float to, float duration) {
        return new Animation.One(new Animation.Value() {
            @Override
            public void set(float value) {
                setOpacity(value);
            }
        }).from(from).to(to).in(duration);
    }
}
