/*
 * Merges the jackpots of every provider into one map by jackpot id, held in a BehaviorSubject, and
 * turns that map into a money string per game that is refreshed once a second. Each list a
 * provider sends is added on top of the current map. A login or logout starts every provider with
 * that state, and onStart starts them with the current state. Each game's observable reads the
 * newest map on every tick, advances the matched jackpot's counter and emits its formatted amount
 * on the main thread.
 */
package com.bralevo.middle.jackpot

import android.content.Context
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.LoginState
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.model.GameInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The jackpots of the external feeds; their counters tick once a second. A login state change
 * starts the feeds again for the currency it brings.
 */
class JackpotManagerImpl(
    network: Network,
    private val userService: UserService,
    repository: Repository,
    gamesRepository: GamesRepository,
    multiDomain: MultiDomain,
    context: Context,
    okHttpClient: OkHttpClient
) : JackpotManager {

    /**
     * A source of jackpots, started for a login state.
     */
    interface JackpotProvider {
        fun onStart(loginState: LoginState)

        fun getJackpotObservable(): Observable<List<JackpotManager.JackpotInfo>>
    }

    private val providers = listOf<JackpotProvider>(ExternalJackpotProvider(repository, gamesRepository, multiDomain, okHttpClient))
    /**
     * Starting with an empty map means firstElement always has a value, even before any feed has
     * answered.
     */
    private val jackpots = BehaviorSubject.createDefault<Map<String, JackpotManager.JackpotInfo>>(emptyMap())

    init {
        // Adding with + keeps the ids that are missing from the new list, and an id that comes
        // again takes the newest info.
        providers.forEach { provider ->
            provider.getJackpotObservable().subscribe { list -> jackpots.onNext(jackpots.value.orEmpty() + list.associateBy { it.jackpotId }) }
        }
        // Only LoggedIn and LoggedOut get through, so distinctUntilChanged compares just these
        // two. LoggedIn twice in a row starts the providers only once.
        userService.loginEventObservable
            .map { it.loginState }
            .filter { it == LoginState.LoggedIn || it == LoginState.LoggedOut }
            .distinctUntilChanged()
            .subscribe { state -> providers.forEach { it.onStart(state) } }
    }

    override fun onStart() {
        providers.forEach { it.onStart(userService.currentState) }
    }

    /**
     * distinctUntilChanged emits only when the formatted text changes, so ticks that leave the
     * amount as it was emit nothing.
     */
    override fun getSimpleGameJackpotObservable(gameInfo: GameInfo): Observable<String> =
        Observable.interval(0, TICK_SECONDS, TimeUnit.SECONDS)
            .flatMapMaybe {
                // firstElement takes the map as it is now and completes, so each tick reads the
                // latest map without staying subscribed.
                jackpots.firstElement().flatMap { map ->
                    val jackpot = gameInfo.jackpotIds.orEmpty().firstNotNullOfOrNull { map[it] }
                    jackpot?.let {
                        // The counter lives on the shared JackpotInfo, so each subscribed
                        // observable adds one per tick. With previousJackpotAmount 1000, step 2.5
                        // and tickCount 4, currentAmount is 1010, capped at jackpotAmount.
                        it.tickCount++
                        io.reactivex.Maybe.just(userService.formatMoney(it.currentAmount))
                    } ?: io.reactivex.Maybe.empty()
                }
            }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val TICK_SECONDS = 1L
    }
}
