/*
 * Sequence animation that keeps its canceled flag across re-initialization. It marks itself active
 * on init and inactive once apply returns zero or less.
 */
package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.Animation;

public class NestedSequence extends ImpatientSequence {

    public NestedSequence(Animation... ops) {
        super(ops);
    }

    @Override
    protected void init(float deltaStart) {
        // The flag is saved and restored around the superclass init so that init cannot change it.
        boolean _canceled = this._canceled;
        super.init(deltaStart);
        this._canceled = _canceled;

        setState(Animation.State.ACTIVE);
    }

    @Override
    protected float apply(float t) {
        float res = super.apply(t);
        if (res <= 0.0f) {
            setState(Animation.State.INACTIVE);
        }
        return res;
    }
}
