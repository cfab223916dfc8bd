/*
 * Polls two jackpot sources, the external request and the Skywind request, each on its own
 * 30-second timer. The two results are merged into one list and pushed to a subject that observers
 * read through an RxJava 2 bridge. onStart must run before anything is published. The first call
 * polls at the default interval until a response carries a server execute interval, then restarts
 * polling at that interval. Later calls just restart polling. The external results are smoothed
 * through recalculateStepValue, which keeps the previous result in a volatile field shared across
 * io-thread polls.
 */
package com.bralevo.middle.jackpot

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.jackpot.network.JackpotRequest
import com.bralevo.middle.jackpot.network.request.ExternalJackpotRequest
import com.bralevo.middle.jackpot.network.request.SkywindJackpotRequest
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.utils.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import okhttp3.OkHttpClient
import org.xmlpull.v1.XmlPullParserException
import rx.subjects.PublishSubject

class ExternalJackpotProvider(
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
    private val multiDomain: MultiDomain,
    private val okHttpClient: OkHttpClient
) : JackpotManagerImpl.JackpotProvider {

    /**
     * This is an RxJava 1 PublishSubject, so a subscriber only receives lists emitted after it
     * subscribes.
     */
    private val subject = PublishSubject.create<List<JackpotManager.JackpotInfo>>()

    /**
     * This flag is set on the first onStart and is never cleared in this class. After that,
     * onStart skips the initial-interval phase.
     */
    private var initialized = false
    private var initialIntervalDisposable: Disposable? = null
    private var executeIntervalDisposable: Disposable? = null

    /**
     * These fields are volatile because the polling maps write them on io scheduler threads while
     * later ticks read them.
     */
    @Volatile
    internal var previousExternalJackpots = JackpotManager.Jackpots.empty()

    @Volatile
    internal var previousSkywindJackpot = JackpotManager.Jackpots.empty()

    private var currentLoginState: LoginState = LoginState.LoggedOut
    /**
     * Starts at 30 seconds and is replaced by the executeInterval from the first response that has
     * one.
     */
    private var serverInterval: Long = INTERVAL_EXTERNAL_JACKPOT_SECONDS

    override fun onStart(loginState: LoginState) {
        currentLoginState = loginState
        if (!initialized) {
            initialized = true

            initialIntervalDisposable?.dispose()
            executeIntervalDisposable?.dispose()

            previousExternalJackpots = JackpotManager.Jackpots.empty()
            previousSkywindJackpot = JackpotManager.Jackpots.empty()

            // This chain is disposed from inside its own consumer as soon as a server interval
            // arrives, so it runs only until that first response.
            initialIntervalDisposable = getJackpots(serverInterval)
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<JackpotManager.Jackpots> {
                    override fun accept(jackpots: JackpotManager.Jackpots) {
                        subject.onNext(jackpots.list)
                        if (jackpots.hasExecuteInterval) {
                            initialIntervalDisposable?.dispose()
                            serverInterval = jackpots.executeInterval
                            fetchJackpots(serverInterval)
                        }
                    }
                })
        } else {
            // The login state was updated above, so the restarted chain picks its currency from
            // the new state.
            fetchJackpots(serverInterval)
        }
    }

    private fun fetchJackpots(externalJackpotInterval: Long) {
        // Disposing first keeps a single steady polling chain alive, so repeated onStart calls do
        // not stack subscriptions.
        executeIntervalDisposable?.dispose()
        executeIntervalDisposable = getJackpots(externalJackpotInterval)
            .subscribe(object : Consumer<JackpotManager.Jackpots> {
                override fun accept(jackpots: JackpotManager.Jackpots) {
                    subject.onNext(jackpots.list)
                }
            })
    }

    override fun getJackpotObservable(): Observable<List<JackpotManager.JackpotInfo>> {
        return RxBridge.create(subject.asObservable())
    }

    private fun getJackpots(externalJackpotInterval: Long): Observable<JackpotManager.Jackpots> {
        // combineLatest emits only after both sources have emitted once, then again on every tick
        // of either source. The merged list is the external entries followed by the Skywind
        // entries, and the interval comes from the external result.
        return Observable.combineLatest(
            getExternalJackpotObservable(externalJackpotInterval)
                .subscribeOn(Schedulers.io()),
            getSkywindJackpotObservable()
                .subscribeOn(Schedulers.io()),
            BiFunction<JackpotManager.Jackpots, JackpotManager.Jackpots, JackpotManager.Jackpots> { external, skywind ->
                JackpotManager.Jackpots(external.list + skywind.list, external.executeInterval)
            }
        ).switchMap(Function<JackpotManager.Jackpots, Observable<JackpotManager.Jackpots>> { jackpots ->
            Observable.just(jackpots)
        })
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun getJackpots(request: JackpotRequest): JackpotManager.Jackpots {
        return request.execute()
    }

    private fun getExternalJackpotObservable(delay: Long): Observable<JackpotManager.Jackpots> {
        // The first tick fires immediately, and each later tick issues a fresh request with the
        // currency read at that moment.
        return Observable.interval(0, delay, TimeUnit.SECONDS)
            .map(object : Function<Long, JackpotManager.Jackpots> {
                @Throws(Exception::class)
                override fun apply(it: Long): JackpotManager.Jackpots {
                    val currency =
                        if (currentLoginState === LoginState.LoggedOut)
                            // A logged-out user gets the licensee's default currency. Otherwise
                            // the balance currency is used.
                            repository.configs.licenseeSettings.defaultCurrencyCode
                        else repository.userInfo.balanceInfo.currencyId
                    try {
                        return getJackpots(
                            ExternalJackpotRequest(
                                gamesRepository,
                                repository,
                                multiDomain,
                                okHttpClient,
                                currency
                            )
                        )
                    } catch (e: Exception) {
                        // Any request failure becomes an empty result, which the next map treats
                        // the same as an empty server response.
                        Logger.e(e)
                        return JackpotManager.Jackpots.empty()
                    }
                }
            })
            .map(object : Function<JackpotManager.Jackpots, JackpotManager.Jackpots> {
                @Throws(Exception::class)
                override fun apply(jackpots: JackpotManager.Jackpots): JackpotManager.Jackpots {
                    var resultJackpots = jackpots

                    // When a response is empty, the previous jackpots are reused. Their id, values
                    // and seed are kept, and the last three constructor arguments are set to zero,
                    // so the display keeps its entries instead of going blank.
                    if (resultJackpots.list.isEmpty()) {
                        val previousJackpotsLocal = previousExternalJackpots.list
                        val copy = previousJackpotsLocal.map {
                            JackpotManager.JackpotInfo(
                                it.jackpotId,
                                it.values,
                                it.seedAmount,
                                0.0,
                                0,
                                0
                            )
                        }
                        resultJackpots = JackpotManager.Jackpots(
                            copy,
                            previousExternalJackpots.executeInterval
                        )
                    }

                    for (jackpotInfo in resultJackpots.list) {
                        // Each jackpot is matched to the previous result by jackpotId.
                        // recalculateStepValue mutates jackpotInfo in place.
                        val previousJackpot = previousExternalJackpots.list.firstOrNull { jackpotInfo.jackpotId == it.jackpotId }
                        recalculateStepValue(resultJackpots.executeInterval, jackpotInfo, previousJackpot)
                    }

                    // The previous result is stored only after the recalculation, so the next tick
                    // compares against the values just computed.
                    previousExternalJackpots = resultJackpots
                    return resultJackpots
                }
            })
    }

    private fun getSkywindJackpotObservable(): Observable<JackpotManager.Jackpots> {
        // The request, and with it the currency, is built once per subscription, so a login change
        // takes effect only when getJackpots is resubscribed.
        return Observable.fromCallable(Callable<SkywindJackpotRequest> {
            val currency =
                if (currentLoginState === LoginState.LoggedOut)
                    repository.configs.licenseeSettings.defaultCurrencyCode
                else repository.userInfo.balanceInfo.currencyId
            SkywindJackpotRequest(
                gamesRepository,
                repository,
                multiDomain,
                okHttpClient,
                currency
            ) })
            .flatMap(Function<SkywindJackpotRequest, Observable<JackpotManager.Jackpots>> { request ->
                Observable.interval(0, INTERVAL_SKYWIND_JACKPOT_SECONDS, TimeUnit.SECONDS)
                    .map {
                        try {
                            // A failure re-emits the last successful Skywind result, or an empty
                            // one if none has succeeded yet.
                            getJackpots(request).also { previousSkywindJackpot = it }
                        } catch (e: Exception) {
                            Logger.e(e)
                            previousSkywindJackpot
                        }
                    }
            })
    }

    /**
     * Sets a starting amount and a per-tick increment so the displayed value climbs toward
     * jackpotAmount over the refresh interval plus 60 seconds. For example, an interval of 30
     * gives 90,000 ms. With 1,000 ms ticks that is 90 curve points, so a jackpot of 10,000 with no
     * previous entry starts at max(0, 9,900) = 9,900 with a step of 100/90 ≈ 1.11.
     */
    internal fun recalculateStepValue(executeInterval: Long, currentJackpot: JackpotManager.JackpotInfo, previousJackpotInfo: JackpotManager.JackpotInfo?) {
        val millisToUpdateJackpot =
            TimeUnit.SECONDS.toMillis(executeInterval) + TimeUnit.SECONDS.toMillis(60)

        val curvePointCount: Double =
            millisToUpdateJackpot.toDouble() / TimeUnit.SECONDS.toMillis(INTERVAL_JACKPOT_TICK_SECONDS)

        if (currentJackpot.step == 0.0) {
            var maxDifference: Long = 0
            if (previousJackpotInfo != null) {
                // The value the previous curve had reached is its start plus step times tickCount.
                // It is capped at the new amount so the start never exceeds the target.
                maxDifference = min(
                    (previousJackpotInfo.previousJackpotAmount + previousJackpotInfo.step * previousJackpotInfo.tickCount).toLong(),
                    currentJackpot.jackpotAmount
                )
            }
            // The start is never more than 1% below the new amount, whatever the previous curve
            // reached.
            currentJackpot.previousJackpotAmount =
                max(maxDifference, (currentJackpot.jackpotAmount * 0.99).toLong())
            val difference: Long = currentJackpot.jackpotAmount - currentJackpot.previousJackpotAmount
            currentJackpot.step = difference.toDouble() / curvePointCount
        } else {
            var maxDifference: Long = 0
            if (previousJackpotInfo != null) {
                maxDifference = min(
                    (previousJackpotInfo.previousJackpotAmount + previousJackpotInfo.step * previousJackpotInfo.tickCount).toLong(),
                    currentJackpot.jackpotAmount
                )
            }
            val previousJackpotAmountFromServer =
                max(maxDifference, (currentJackpot.jackpotAmount * 0.99).toLong())
            // A null seed counts as 0, and the start is raised to the seed if it is lower.
            val seedAmount: Long = (currentJackpot.seedAmount ?: 0).toLong()
            currentJackpot.previousJackpotAmount =
                max(previousJackpotAmountFromServer, seedAmount)

            val difference: Long = currentJackpot.jackpotAmount.toLong() - currentJackpot.previousJackpotAmount
            val expectedStep: Double = difference.toDouble() / curvePointCount
            currentJackpot.step = min(currentJackpot.step, expectedStep)
        }
    }

    companion object {
        /**
         * This default external polling period in seconds applies until a server interval is
         * received.
         */
        private const val INTERVAL_EXTERNAL_JACKPOT_SECONDS = 30L

        /**
         * This is the length of one display tick. It divides the curve duration to give the curve
         * point count.
         */
        private const val INTERVAL_JACKPOT_TICK_SECONDS = 1L

        private const val INTERVAL_SKYWIND_JACKPOT_SECONDS = 30L
    }
}
