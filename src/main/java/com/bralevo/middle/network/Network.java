package com.bralevo.middle.network;

import android.content.Context;

import com.bralevo.unified.network.NCNetworkManager;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The app's connection to the casino gateway. Each connection has a network manager of its own;
 * connectEventObservable gives the new one, on which handlers are to be registered again.
 */
public interface Network {

    /**
     * Fails with ApiErrorException(UMS_UNREACHABLE) when the gateway can't be reached.
     */
    Completable connect(Context context, String port, String address, boolean ssl);

    /**
     * Completes when connected, reconnecting first if the connection was lost.
     */
    Completable checkNetworkConnection();

    /**
     * Always opens a new connection, even when the current one is up, and then asks every service
     * to register again.
     */
    Completable forceReconnect();

    boolean isConnected();

    /**
     * The current manager. It changes on every connect, so fetch it again rather than keeping one
     * across reconnects.
     */
    NCNetworkManager getNetworkManager();

    /**
     * A network manager that never connects, for what runs without the gateway.
     */
    NCNetworkManager getOfflineNetworkManager();

    NetworkConfiguration getNetworkConfiguration();

    Observable<NCNetworkManager> getConnectEventObservable();

    /**
     * Emits after a forced reconnect, once the services have been asked to register again.
     */
    Observable<NCNetworkManager> getReconnectObservable();

    Observable<String> getReSubscribeEventObservable();

    /**
     * Asks every service to register its handlers again, e.g. after a game cleared some.
     */
    void reSubscribe();

    /**
     * The device has no internet connection.
     */
    class NoInternetException extends Exception {
    }
}
