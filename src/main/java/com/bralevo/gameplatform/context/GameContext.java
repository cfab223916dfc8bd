/*
 * Holds the state that the platform and a running native game share: the game's activity and
 * messenger, its UI state, its code, and the busy, loaded and autoplay flags. Busy and loaded live
 * in BehaviorSubjects, so the boolean getters read each subject's latest value and new subscribers
 * get that value at once. The game code and autoplay are plain fields with no observers. Busy
 * state is offered both as an RxJava 2 stream and as an RxJava 1 stream.
 */
package com.bralevo.gameplatform.context;

import androidx.fragment.app.FragmentActivity;

import com.bralevo.unified.commons.utils.rx.RxBridge;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The state of a running native game that the platform reads and the game sets: its code, busy,
 * loading and autoplay state, and the messenger to reach it.
 */
public class GameContext implements IGameBusyInterface {
    private final FragmentActivity gameActivity;
    private final GameMessengerProvider gameMessengerProvider;
    private final GameUiState gameUiState = new GameUiState();
    /**
     * Seeded with false, so isBusy has a value to unbox before any setBusy call, and early
     * subscribers see false.
     */
    private final BehaviorSubject<Boolean> busySubject = BehaviorSubject.createDefault(false);
    /**
     * Seeded with false, so isLoading reports true until setLoaded(true) is called.
     */
    private final BehaviorSubject<Boolean> loadedSubject = BehaviorSubject.createDefault(false);
    private String currentGameCode = "";
    private boolean autoPlay;

    public GameContext(FragmentActivity gameActivity, GameMessengerProvider gameMessengerProvider) {
        this.gameActivity = gameActivity;
        this.gameMessengerProvider = gameMessengerProvider;
    }

    public FragmentActivity getGameActivity() {
        return gameActivity;
    }

    public GameMessengerProvider getGameMessengerProvider() {
        return gameMessengerProvider;
    }

    public GameUiState getGameUiState() {
        return gameUiState;
    }

    @Override
    public String getCurrentGameCode() {
        return currentGameCode;
    }

    public void setCurrentGameCode(String currentGameCode) {
        this.currentGameCode = currentGameCode;
    }

    @Override
    public boolean isBusy() {
        return busySubject.getValue();
    }

    public void setBusy(boolean busy) {
        busySubject.onNext(busy);
    }

    public boolean isLoading() {
        // Loading is the inverse of loaded, so setLoaded(false) puts the game back into loading.
        return !loadedSubject.getValue();
    }

    public void setLoaded(boolean loaded) {
        loadedSubject.onNext(loaded);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public Observable<Boolean> getBusyObservableRx2() {
        // hide() keeps callers from casting back to the subject, so only setBusy can push values.
        return busySubject.hide();
    }

    public rx.Observable<Boolean> getBusyObservable() {
        // Passes the same subject to RxJava 1 callers, so both busy streams follow setBusy.
        return RxBridge.create(busySubject);
    }

    @Override
    public Observable<Boolean> gameLoadedObservable() {
        return loadedSubject.hide();
    }
}
