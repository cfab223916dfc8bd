package com.bralevo.middle.regulation

import com.bralevo.middle.IMiddleLayer
import com.bralevo.unified.commons.IRegulationManager
import com.bralevo.unified.network.NCNetworkManager
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The lobby's regulation: the country check at start, and the casino's bonus game list.
 */
interface LobbyRegulationManager : IRegulationManager {

    /**
     * Succeeds when the player's country may use the lobby, else fails with
     * BlockedCountryException or UnknownCountryException.
     */
    fun validateCounty(): Observable<Success>

    fun subscribe(networkManager: NCNetworkManager)

    fun onLogout()

    /**
     * Runs once the middle layer has started; nothing by default.
     */
    fun onMiddleLayerInitialized(middleLayer: IMiddleLayer): Completable = Completable.complete()

    /**
     * Carries no data; only the fact that validateCounty emitted matters.
     */
    class Success

    /**
     * Both exceptions have fixed messages, so callers tell the outcomes apart by type only.
     */
    class BlockedCountryException : Exception("Country is blocked")

    class UnknownCountryException : Exception("Country is unknown")
}
