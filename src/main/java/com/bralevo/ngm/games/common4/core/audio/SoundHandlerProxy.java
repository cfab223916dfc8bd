/*
 * Wraps a SoundHandler and hands each of its five events to it unchanged, so a subclass overrides
 * only the events it must alter and calls super for the rest.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;

/**
 * Passes every playback event on to the wrapped handler, if there is one; subclasses add to it.
 */
public class SoundHandlerProxy<T extends Sound> extends SoundHandler<T> {

    protected final SoundHandler<T> handler;

    /**
     * Stores a raw SoundHandler as SoundHandler<T> through an unchecked cast; null is accepted,
     * and every event then does nothing.
     */
    @SuppressWarnings("unchecked")
    public SoundHandlerProxy(SoundHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(T source) {
        if (handler != null) {
            handler.onStart(source);
        }
    }

    @Override
    public void onTick(T source, int position) {
        if (handler != null) {
            handler.onTick(source, position);
        }
    }

    @Override
    public void onComplete(T source) {
        if (handler != null) {
            handler.onComplete(source);
        }
    }

    @Override
    public void onStop(T source) {
        if (handler != null) {
            handler.onStop(source);
        }
    }

    @Override
    public void onEnd(T source) {
        if (handler != null) {
            handler.onEnd(source);
        }
    }
}
