/*
 * Interpolator that follows the distance formula for constant acceleration, startSpeed·t +
 * acceleration·t²/2. Both coefficients start at zero, so the no-argument form returns zero until
 * they are set.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.interp;

import com.bralevo.ngm.uicore.animation.Interpolator;

public class MathAccelerate extends Interpolator {

    private float startSpeed;
    private float acceleration;

    public MathAccelerate() {
        // nothing to do
    }

    public MathAccelerate(float startSpeed, float acceleration) {
        this.startSpeed = startSpeed;
        this.acceleration = acceleration;
    }

    @Override
    public float interpolateForward(float t) {
        // For example, startSpeed 0 and acceleration 2 give t², which reaches 1 at t = 1. Other
        // pairs need not end at 1.
        return startSpeed * t + acceleration * t * t / 2f;
    }

    public float getStartSpeed() {
        return startSpeed;
    }

    public void setStartSpeed(float startSpeed) {
        this.startSpeed = startSpeed;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }
}
