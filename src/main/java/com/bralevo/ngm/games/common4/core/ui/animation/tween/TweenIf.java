/*
 * Picks, each time an animation is built, one of two branch tweens by testing a condition string.
 * setup reads the "then", "else" and "condition" keys from config, and setProto copies them from a
 * prototype. createAnimation passes the condition to a LogicalParser whose converter delegates to
 * the subclass's evaluate, so the subclass decides what a condition means. The chosen branch is
 * built into an animation, or a no-op animation when that branch is absent.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.project.evaluator.LogicalParser;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.animation.tween.TweenSet;
import com.bralevo.ngm.uicore.common.ExecMode;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Converter;

public abstract class TweenIf extends TweenSet {

    /**
     * Created in both constructors, so it is set once construction finishes; its converter holds a
     * reference back to this instance.
     */
    protected LogicalParser parser;

    protected TweenAnimation tweenThen;
    protected TweenAnimation tweenElse;
    protected String condition;

    public TweenIf() {
        super();
        parser = createParser();
    }

    /**
     * This constructor passes the execution mode to the parent and sets up parser the same way
     * as the default constructor.
     */
    public TweenIf(ExecMode execMode) {
        super(execMode);
        parser = createParser();
    }

    /**
     * The parser works through a Converter, and this one forwards each string it is given to
     * evaluate on this same TweenIf.
     */
    private LogicalParser createParser() {
        return new LogicalParser(//условное выражение
            new Converter<String, Boolean>() {
                @Override
                public Boolean convert(String condition) {
                    return TweenIf.this.evaluate(condition);
                }
            }
        );
    }

    /**
     * Branch tweens are copied, so the new instance and the prototype do not share TweenAnimation
     * objects; the condition String is assigned as is. A null branch in the prototype leaves this
     * instance's branch untouched rather than clearing it.
     */
    protected TweenIf setProto(TweenIf proto) {
        super.setProto(proto);
        if(proto.getTweenThen() != null)
            setTweenThen(proto.getTweenThen().copy());
        if(proto.getTweenElse() != null)
            setTweenElse(proto.getTweenElse().copy());
        setCondition(proto.getCondition());
        return this;
    }

    /**
     * Supplies the truth value of a condition string to the parser.
     */
    protected abstract Boolean evaluate(String condition);

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // A missing key keeps the current value, and a branch whose config fails to build is
        // stored as null, which later yields a no-op animation.
        if(cfg.contains("then"))
            setTweenThen(cfgToAnim(cfg.get("then")));
        if(cfg.contains("else"))
            setTweenElse(cfgToAnim(cfg.get("else")));
        if(cfg.contains("condition"))
            setCondition(cfg.getString("condition"));
    }

    /**
     * Any exception from building the tween is logged and swallowed, and null is returned instead.
     */
    protected TweenAnimation cfgToAnim(JMNode animCfg) {
        try {
            return Animations.createAndSetupTween(JMM.toObject(animCfg));
        } catch (Exception e) {
            log.error("Can't create animation " + animCfg, e);
        }
        return null;
    }

    /**
     * A null tween becomes Animation.Noop, so callers always get an animation, even when a branch
     * was never configured.
     */
    protected Animation tweenToAnim(TweenAnimation tweenAnimation) {
        return tweenAnimation != null ? tweenAnimation.createAnimation(this) : new Animation.Noop();
    }

    @Override
    protected Animation createAnimation() {
        super.createAnimation();
        // The condition is evaluated on every call, so repeated builds can choose different
        // branches; for example, a false result with no else tween gives a Noop.
        return tweenToAnim(parser.evaluateBoolean(getCondition()) ? getTweenThen() : getTweenElse());
    }

    public TweenAnimation getTweenThen() {
        return tweenThen;
    }

    public TweenIf setTweenThen(TweenAnimation tweenThen) {
        this.tweenThen = tweenThen;
        return this;
    }

    public TweenAnimation getTweenElse() {
        return tweenElse;
    }

    public TweenIf setTweenElse(TweenAnimation tweenElse) {
        this.tweenElse = tweenElse;
        return this;
    }

    public String getCondition() {
        return condition;
    }

    public TweenIf setCondition(String condition) {
        this.condition = condition;
        return this;
    }

}
