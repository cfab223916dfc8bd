package com.bralevo.gameplatform.context;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Whether the game's UI is idle (no spin, no animation); a game starts busy until it says so.
 */
public class GameUiState {
    /**
     * Starts false: a new game counts as busy, and a subscriber gets false until the game reports
     * idle.
     */
    private final BehaviorSubject<Boolean> notBusySubject = BehaviorSubject.create(false);

    public boolean isGameNotBusy() {
        return notBusySubject.getValue();
    }

    public void setGameNotBusy(boolean gameNotBusy) {
        notBusySubject.onNext(gameNotBusy);
    }

    public Observable<Boolean> getNotBusyObservable() {
        return notBusySubject.asObservable();
    }
}
