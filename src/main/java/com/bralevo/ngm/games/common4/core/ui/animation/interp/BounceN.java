/*
 * Bounce-style interpolator. It subtracts from one the absolute cosine of a wave whose frequency
 * grows with the bounce count, scaled by a damping factor that falls from one to zero as t goes
 * from zero to one. Bounce count and energy loss come from the constructors, the setters, or the
 * bounces and energy-loss config keys.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.interp;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Interpolator;

public class BounceN extends Interpolator {

    private int bounces = 2;
    private float energyLoss = 0.8f;

    public BounceN() {
    }

    public BounceN(int bounces) {
        this.bounces = bounces;
    }

    public BounceN(int bounces, float energyLoss) {
        this.bounces = bounces;
        this.energyLoss = energyLoss;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("bounces")) {
            setBounces(config.getInt("bounces"));
        }
        if (config.contains("energy-loss")) {
            setEnergyLoss(config.getFloat("energy-loss"));
        }
    }

    @Override
    public float interpolateForward(float t) {
        // At t = 0 the cosine is 1 and the damping is 1, giving 0. At t = 1 the damping is 0,
        // giving 1, whatever the bounce count.
        return (float) (-Math.abs(Math.cos(10f * t * bounces / Math.PI)) * getCurveAdjustment(t) + 1);
    }

    private double getCurveAdjustment(double t) {
        // Equals 1 - 2t(1-t)·energyLoss - t². With the default 0.8 at t = 0.5 this is 1 - 0.4 -
        // 0.25 = 0.35.
        return -((1 - t) * 2 * t * energyLoss + t * t) + 1;
    }

    public int getBounces() {
        return bounces;
    }

    public void setBounces(int bounces) {
        this.bounces = bounces;
    }

    public float getEnergyLoss() {
        return energyLoss;
    }

    public void setEnergyLoss(float energyLoss) {
        this.energyLoss = energyLoss;
    }
}
