/*
 * Wraps another handler and forwards start and end events to it, but reports a cancel to the
 * wrapped handler as onCancel instead of onEnd. The canceled flag only lasts from a cancel to the
 * end that follows it, and is cleared after every start and end.
 */
package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.events.AnimationHandler;

public class AnimationHandlerProxy extends AnimationHandler {

    private boolean canceled;
    private AnimationHandler handler;

    public AnimationHandlerProxy(AnimationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {
        if (handler != null) {
            handler.onStart();
        }
        canceled = false;
    }

    @Override
    public void onEnd() {
        if (handler != null) {
            if (canceled) {
                handler.onCancel();
            } else {
                handler.onEnd();
            }
        }
        canceled = false;
    }

    @Override
    public void onCancel() {
        // The flag is set before the shared onEnd path runs, so that path calls onCancel on the
        // wrapped handler and then clears the flag again.
        canceled = true;
        onEnd();
    }
}
