package com.bralevo.gameplatform.context;

import io.reactivex.Observable;

/**
 * What the host reads of a running game: the game's code and whether it is busy or loaded.
 */
public interface IGameBusyInterface {
    boolean isBusy();

    String getCurrentGameCode();

    /**
     * In GameContext, each subscriber gets the current busy value first.
     */
    Observable<Boolean> getBusyObservableRx2();

    Observable<Boolean> gameLoadedObservable();
}
