package com.bralevo.gameplatform.event.regulation;

import com.bralevo.ngm.messenger.api.IMessageCallback;

/**
 * The player asked the game for autoplay; the game waits for the answer through the callback.
 */
public class GameAutoPlayStartEvent<T> {
    /**
     * The total bet of one spin in cents, for example 250 for a 2.50 spin.
     */
    private final long totalBetPerSpinCents;
    /**
     * Whoever handles the event answers through this; T is the messenger's message type.
     */
    private final IMessageCallback<T> callback;

    public GameAutoPlayStartEvent(long totalBetPerSpinCents, IMessageCallback<T> callback) {
        this.totalBetPerSpinCents = totalBetPerSpinCents;
        this.callback = callback;
    }

    public long getTotalBetPerSpinCents() {
        return totalBetPerSpinCents;
    }

    public IMessageCallback<T> getCallback() {
        return callback;
    }
}
