/*
 * Holds the four parameters of one reel tilt animation: speed, size, duration and interpolator.
 * They come from constructor arguments, from a JMObject node whose keys override only the values
 * present, or from a copy of another instance.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.utils.Configurable;

/**
 * Reels tilt animation configuration.
 */
public class ReelsTiltConfig implements Configurable<JMObject<JMNode>> {

    /**
     * Defaults used by the no-argument constructor: speed 5, size 0.5, duration 300, ease-out.
     */
    protected float speed = 5f;
    protected float size = 0.5f;
    protected int duration = 300;
    protected Interpolator interpolator = Interpolator.EASE_OUT;

    public ReelsTiltConfig() {
    }

    /**
     * ReelsRotationConfig uses this to build its start and end tilts with their own defaults.
     */
    public ReelsTiltConfig(float speed, float size, int duration, Interpolator interpolator) {
        this.speed = speed;
        this.size = size;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public void setup(JMObject<JMNode> model) {
        // Each key is applied only when present, with the current value passed as the fallback, so
        // absent keys keep what is set.
        if (model.contains("speed")) {
            setSpeed(model.getFloat("speed", speed));
        }
        if (model.contains("size")) {
            setSize(model.getFloat("size", size));
        }
        if (model.contains("duration")) {
            setDuration(model.getInt("duration", duration));
        }
        if (model.contains("interpolator")) {
            // If the parser returns null, the current interpolator stays.
            Interpolator interp = ConfigurationParser.parseInterpolator(model.get("interpolator"));
            if (interp != null) {
                setInterpolator(interp);
            }
        }
    }

    /**
     * Copies all four fields from another instance; the interpolator object itself is shared, not
     * duplicated.
     */
    public void setup(ReelsTiltConfig config) {
        this.speed = config.speed;
        this.size = config.size;
        this.duration = config.duration;
        this.interpolator = config.interpolator;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
