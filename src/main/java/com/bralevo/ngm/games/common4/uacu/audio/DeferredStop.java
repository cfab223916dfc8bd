/*
 * Holds back a sound frame until the spin ends. A play request only raises a flag. The
 * SpinFinished handler registered in the constructor then plays the parent frame once, at an
 * offset equal to its duration.
 */
package com.bralevo.ngm.games.common4.uacu.audio;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinFinished;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.utils.concurrent.Handler;

public class DeferredStop extends Sound.Frame {

    private boolean play;

    public DeferredStop() {
        super();
        GameContext.addDisposableHandler(SpinFinished.class, new Handler<SpinFinished>() {
            @Override
            public void handle(SpinFinished event) {
                if (play) {
                    play = false;
                    DeferredStop.super.play(getDuration(), 1, null);
                }
            }
        });
    }

    @Override
    public boolean play(int offset, int loops, SoundHandler soundEventHandler) {
        // Returns false because nothing is played at the time of the call.
        play = true;
        return false;
    }
}
