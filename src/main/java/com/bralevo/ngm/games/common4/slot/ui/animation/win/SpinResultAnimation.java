/*
 * Decides whether a configured tween should play for a spin result, then plays it on the main
 * view's root. The condition is a logical expression for LogicalParser, which calls evaluate for
 * each term. A term is written "key" or "key:arg1,arg2", and the key picks one of the registered
 * Evaluator objects. isActive stores the spin result before parsing, because several evaluators
 * read spinResult, so it must come before them. start then creates the animation and runs the
 * callback when it ends.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.project.evaluator.LogicalParser;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.state.FreeSpinsMode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.Converter;

import java.util.HashMap;
import java.util.Map;

public class SpinResultAnimation implements Configurable<JMObject<JMNode>> {

    protected TweenAnimation animation;

    protected String condition;

    protected LogicalParser parser;

    protected Map<String, Evaluator> evaluators;

    protected ISpinResult spinResult;
    protected IBaseMainView view;

    private Animation currentAnimation;

    public SpinResultAnimation(IBaseMainView view) {
        // The converter lets the parser resolve each term of the condition through evaluate.
        parser = new LogicalParser(new Converter<String, Boolean>() {
            @Override
            public Boolean convert(String value) {
                return evaluate(value);
            }
        });
        evaluators = new HashMap<String, Evaluator>();
        this.view = view;
        addEvaluator(new WinEvaluator());
        addEvaluator(new BigWinEvaluator());
        addEvaluator(new MegaWinEvaluator());
        addEvaluator(new JackpotEvaluator());
        addEvaluator(new FeatureEvaluator());
    }

    @Override
    public void setup(JMObject<JMNode> data) {
        if (data.contains("animation")) {
            setAnimation(ConfigurationParser.parseTween(data.get("animation")));
        }
        if (data.contains("condition")) {
            setCondition(data.getString("condition"));
        }
    }

    public Map<String, Evaluator> getEvaluators() {
        return evaluators;
    }

    public void addEvaluator(Evaluator ev) {
        // Evaluators are keyed by getKey, so adding one whose key is already registered replaces
        // the earlier one.
        evaluators.put(ev.getKey(), ev);
    }

    protected Boolean evaluate(String key) {
        boolean ok = false;
        if (key != null && !key.isEmpty()) {
            // Example: "win:3" splits into key "win" and args ["3"], while "jackpot" has no colon,
            // so args stays null. An unknown key, a null term or an empty term evaluates to false.
            String[] a = key.split(":");
            String[] args = a.length > 1 ? a[1].split(",") : null;
            Evaluator e = evaluators.get(a[0]);
            ok = e != null && e.evaluate(args);
        }
        return ok;
    }

    public boolean isActive(ISpinResult spinResult) {
        this.spinResult = spinResult;
        // With no animation or no condition the result is false, whatever the spin result is.
        return getAnimation() != null && getCondition() != null && parser.evaluateBoolean(getCondition());
    }

    public void start(final Runnable callback) {
        // With no animation the callback runs at once, on the calling thread, and nothing is
        // stored.
        if (getAnimation() == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // A new animation is built from the tween on each start and kept so that stop can reach
        // it.
        currentAnimation = getAnimation().createAnimation(view.root());
        currentAnimation.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                // The field is cleared before the callback runs, so a later stop finds nothing to
                // stop.
                currentAnimation = null;
                if (callback != null) {
                    callback.run();
                }
            }
        });
        currentAnimation.start();
    }

    public void stop() {
        if (currentAnimation != null) {
            currentAnimation.stop();
            // Clearing the field makes a repeated stop a no-op.
            currentAnimation = null;
        }
    }

    public TweenAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(TweenAnimation animation) {
        this.animation = animation;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public interface Evaluator {

        boolean evaluate(String[] args);

        String getKey();

    }

    public class FeatureEvaluator implements Evaluator {

        @Override
        public boolean evaluate(String[] args) {
            // With no args, the result is true when the state is before a feature and not before
            // more free spins. With a name, the mode stack is walked in order. The first mode that
            // is active, or that is a FreeSpinsMode with more free spins pending, ends the walk
            // with false. A mode with that name reached first gives true, and reaching neither
            // gives false.
            boolean ok = true;
            if (args != null && args.length != 0) {
                ok = false;
                String feature = args[0];
                if (feature != null) {
                    for (GameMode mode : SlotGame.state().getModeStack()) {
                        if (mode.isActive() || mode instanceof FreeSpinsMode && ((FreeSpinsMode) mode).getMoreFreeSpins() > 0) {
                            ok = false;
                            break;
                        }
                        if (feature.equals(mode.getName())) {
                            ok = true;
                            break;
                        }
                    }
                }
            } else {
                ok = SlotGame.state().isBeforeFeature() && !SlotGame.state().isBeforeMoreFreeSpins();
            }
            return ok;
        }

        @Override
        public String getKey() {
            return "feature";
        }
    }

    public class JackpotEvaluator implements Evaluator {

        @Override
        public boolean evaluate(String[] args) {
            return SlotGame.state().isJackpot();
        }

        @Override
        public String getKey() {
            return "jackpot";
        }

    }

    public class MegaWinEvaluator implements Evaluator {

        @Override
        public boolean evaluate(String[] args) {
            // Needs a win range at least one above the big-win level. For example, with a big-win
            // level of 3, "big-win" holds for ranges 3 and up, while "mega-win" holds only for 4
            // and up.
            return spinResult.getWinRange() >= SlotGame.config().getAnimationsConfig().getBigWinLevel() + 1;
        }

        @Override
        public String getKey() {
            return "mega-win";
        }

    }

    public class BigWinEvaluator implements Evaluator {

        @Override
        public boolean evaluate(String[] args) {
            return spinResult.getWinRange() >= SlotGame.config().getAnimationsConfig().getBigWinLevel();
        }

        @Override
        public String getKey() {
            return "big-win";
        }

    }

    public class WinEvaluator implements Evaluator {

        @Override
        public boolean evaluate(String[] args) {
            boolean ok = false;
            try {
                // "win:2" holds when the win range is 2 or more. Missing args, including a null
                // array, or non-numeric text throw, and the throw is caught, so the result is
                // false.
                ok = spinResult.getWinRange() >= Integer.parseInt(args[0]);
            } catch (Throwable ignored) {
            }
            return ok;
        }

        @Override
        public String getKey() {
            return "win";
        }

    }

}
