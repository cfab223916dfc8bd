// Stand-in for the ngm.uicore game engine (not in the repository): maps animation progress 0..1 to a value;
// a reversed interpolator is the mirror image (an ease-in becomes an ease-out).
package com.bralevo.ngm.uicore.animation;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

public abstract class Interpolator implements Configurable<JMObject<JMNode>> {

    public static final Interpolator LINEAR = new Interpolator() {
        @Override
        public float interpolateForward(float t) {
            return t;
        }
    };
    public static final Interpolator EASE_IN = new Accelerate(1f);
    public static final Interpolator EASE_OUT = new Accelerate(1f).setReverse(true);
    public static final Interpolator ELASTIC_OUT = new Elastic(1f, 0.3f);

    private boolean reverse;

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains("reverse")) {
            setReverse(config.getBoolean("reverse", reverse));
        }
    }

    public abstract float interpolateForward(float t);

    public float interpolate(float t) {
        return reverse ? 1 - interpolateForward(1 - t) : interpolateForward(t);
    }

    public Interpolator setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public boolean isReverse() {
        return reverse;
    }

    /** t ^ (2 * factor). */
    public static class Accelerate extends Interpolator {
        private float factor;

        public Accelerate() {
            this(1f);
        }

        public Accelerate(float factor) {
            this.factor = factor;
        }

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            factor = config.getFloat("factor", factor);
        }

        @Override
        public float interpolateForward(float t) {
            return (float) Math.pow(t, 2 * factor);
        }
    }

    /** Overshoots the end and settles on it in damped waves. */
    public static class Elastic extends Interpolator {
        private float amplitude, period;

        public Elastic() {
            this(1f, 0.3f);
        }

        public Elastic(float amplitude, float period) {
            this.amplitude = amplitude;
            this.period = period;
        }

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            amplitude = config.getFloat("amplitude", amplitude);
            period = config.getFloat("period", period);
        }

        @Override
        public float interpolateForward(float t) {
            if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
            float a = Math.max(amplitude, 1f);
            double s = period / (2 * Math.PI) * Math.asin(1 / a);
            return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period) + 1);
        }
    }
}
