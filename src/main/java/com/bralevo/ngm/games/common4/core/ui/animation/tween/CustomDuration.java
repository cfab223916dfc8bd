/*
 * Tween set whose duration is the custom duration that AnimationUtils finds for the widget,
 * shifted by durationDiff. When no custom duration is found it falls back to the configured
 * duration. durationDiff is read from the duration-diff key and carried into copies.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.uicore.animation.tween.TweenSet;

public class CustomDuration extends TweenSet {

    private int durationDiff;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);

        if (config.contains("duration-diff")) {
            setDurationDiff(config.getInt("duration-diff"));
        }
    }

    @Override
    public CustomDuration copy() {
        return new CustomDuration().setProto(this);
    }

    /**
     * Copies the parent's settings first and then durationDiff. It returns this so copy can build
     * and fill a new instance in one expression.
     */
    protected CustomDuration setProto(CustomDuration proto) {
        super.setProto(proto);
        setDurationDiff(proto.getDurationDiff());
        return this;
    }

    @Override
    protected float duration() {
        Integer custom = AnimationUtils.getCustomDuration(getWidget());
        // With a custom duration of 500 and a durationDiff of -100, the tween lasts 400. Without a
        // custom duration, durationDiff is ignored.
        return null != custom
                ? custom + getDurationDiff()
                : super.duration();
    }

    public int getDurationDiff() {
        return durationDiff;
    }

    public void setDurationDiff(int durationDiff) {
        this.durationDiff = durationDiff;
    }

}
