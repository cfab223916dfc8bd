// Stand-in for the ngm.uicore game engine (not in the repository): the registries of interpolators (named
// instances and types) and tween types by config key, and their creation from config ("type").
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.animation.tween.TweenSet;
import com.bralevo.ngm.uicore.animation.tween.TweenTranslate;
import com.bralevo.utils.reflection.TypeFactory;

import java.util.HashMap;
import java.util.Map;

public final class Animations {
    private static final Map<String, Interpolator> interpolators = new HashMap<>();
    private static final TypeFactory<Interpolator> interpolatorTypes = TypeFactory.forClass(Interpolator.class);
    private static final TypeFactory<TweenAnimation> tweens = TypeFactory.forClass(TweenAnimation.class);

    static {
        Project.boot();
        interpolatorTypes.allowOverride(true);
        tweens.allowOverride(true);
        registerInterpolator("linear", Interpolator.LINEAR);
        registerInterpolator("ease.in", Interpolator.EASE_IN);
        registerInterpolator("ease.out", Interpolator.EASE_OUT);
        registerInterpolator("accelerate", Interpolator.Accelerate.class);
        registerInterpolator("elastic", Interpolator.Elastic.class);
        registerTween("set", TweenSet.class);
        registerTween("translate", TweenTranslate.class);
    }

    private Animations() {
    }

    public static void registerInterpolator(String name, Interpolator interpolator) {
        interpolators.put(name, interpolator);
    }

    public static void registerInterpolator(String type, Class<? extends Interpolator> interpolatorClass) {
        interpolatorTypes.register(type, interpolatorClass);
    }

    public static TypeFactory<Interpolator> getInterpolatorsTypeFactory() {
        return interpolatorTypes;
    }

    public static java.util.Set<String> getInterpolatorNames() {
        return new java.util.TreeSet<>(interpolators.keySet());
    }

    /** The interpolator registered under the name, null if none. */
    public static Interpolator getInterpolator(String name) {
        return interpolators.get(name);
    }

    /** A name (a registered interpolator, else a new one of that type) or a config. */
    public static Interpolator getInterpolator(JMNode node) {
        if (JMHelper.isObject(node)) return createAndSetupInterpolator(JMHelper.asObject(node));
        if (!JMHelper.isValue(node)) return null;
        String name = JMHelper.asValue(node).asText();
        Interpolator i = getInterpolator(name);
        return i != null || interpolatorTypes.typeClass(name) == null ? i : createInterpolator(name);
    }

    public static Interpolator createInterpolator(String type) {
        return interpolatorTypes.create(type);
    }

    public static Interpolator createAndSetupInterpolator(JMObject<JMNode> config) {
        Interpolator i = createInterpolator(config.getString(TypeFactory.CFG.TYPE));
        i.setup(config);
        return i;
    }

    public static void registerTween(String type, Class<? extends TweenAnimation> tweenClass) {
        tweens.register(type, tweenClass);
    }

    public static TypeFactory<TweenAnimation> getTweensTypeFactory() {
        return tweens;
    }

    public static TweenAnimation createTween(String type) {
        return tweens.create(type);
    }

    public static TweenAnimation createAndSetupTween(JMObject<JMNode> config) {
        TweenAnimation t = createTween(config.getString(TypeFactory.CFG.TYPE));
        t.setup(config);
        return t;
    }

    /** Whether a registration may replace an earlier one of the same key. */
    public static void allowOverride(boolean allow) {
        tweens.allowOverride(allow);
        interpolatorTypes.allowOverride(allow);
    }
}
