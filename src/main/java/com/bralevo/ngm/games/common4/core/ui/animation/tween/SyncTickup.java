/*
 * Variant of CustomDuration that first tries the tickup duration TweenTickup reports for the
 * widget, plus durationDiff. Otherwise it falls back to CustomDuration's own lookup.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

public class SyncTickup extends CustomDuration {

    @Override
    public SyncTickup copy() {
        return (SyncTickup) new SyncTickup().setProto(this);
    }

    @Override
    protected float duration() {
        Integer custom = TweenTickup.getDuration(getWidget());
        return null != custom
                ? custom + getDurationDiff()
                : super.duration();
    }
}
