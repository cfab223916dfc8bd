/*
 * Keeps a current lobby game plus next and previous lists for quick switching between games.
 * onGameStart resolves the current game and starts a background load that zips downloaded and
 * recently played games, drops unsuitable ones and puts the rest into nextList, newest played
 * first. getNext and getPrevious answer at once from the list heads, or, while loading runs, wait
 * for a subject signal sent when loading ends or fails. onGameSwitch moves the current game
 * between the lists when the target is a list head and otherwise treats the call as a fresh start;
 * nothing is offered before onGameStart sets a current game.
 */
package com.bralevo.game

import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.recentlyplayed.RecentlyPlayed
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.GameTechnologySettingWrapper
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import rx.Observable
import java.util.LinkedList

class GameSwitcherImpl(
    private val repository: Repository,
    internal val gamesRepository: GamesRepository,
    internal val gameLayer: GameLayer,
    private val recentlyPlayed: RecentlyPlayed,
    private val contentFilter: ContentFilter
) : GameSwitcher {
    /**
     * Not disposed only while a list load runs; getNext and getPrevious use this to decide whether
     * to wait.
     */
    private var listsInitializationSubscription: Disposable? = null
    /**
     * Head is the game getPrevious offers; a forward switch pushes the game being left onto its
     * front.
     */
    private val previousList: MutableList<LobbyGameInfo?> = LinkedList()
    private val nextList: MutableList<LobbyGameInfo?> = LinkedList()
    /**
     * PublishSubjects do not replay, so only callers subscribed before loading ends receive the
     * signal; the emitted empty string carries no meaning.
     */
    private val nextListInitializationSubject = PublishSubject.create<String>()
    private val previousListInitializationSubject = PublishSubject.create<String>()

    override var currentGameInfo: LobbyGameInfo? = null

    override fun getPrevious(): Observable<LobbyGameInfo?> {
        val result: Observable<LobbyGameInfo?> = when {
            currentGameInfo == null -> {
                Observable.just(null)
            }
            previousList.isNotEmpty() -> {
                Observable.just(contentFilter.filterItem(previousList[0]) as LobbyGameInfo?)
            }
            // True both when no load was ever started (null subscription) and when the load has
            // ended.
            listsInitializationSubscription?.isDisposed != false -> {
                // Loading has already finished, so no further signal will come.
                Observable.just(null)
            }
            else -> {
                // When the list is empty, waits for the next initialization signal. The subject
                // does not replay, so this branch is only taken while loading is in progress.
                RxBridge.create(
                    previousListInitializationSubject
                        .firstOrError()
                )
                    .toObservable()
                    .map {
                        // The list is read again after the signal; a load fills only nextList, so
                        // right after a fresh start this yields null.
                        if (previousList.isEmpty()) null else contentFilter.filterItem(previousList[0]) as LobbyGameInfo?
                    }
            }
        }

        return result
    }

    override fun getNext(): Observable<LobbyGameInfo?> {
        val result: Observable<LobbyGameInfo?> = when {
            currentGameInfo == null -> {
                Observable.just(null)
            }
            nextList.isNotEmpty() -> {
                Observable.just(contentFilter.filterItem(nextList[0]) as LobbyGameInfo?)
            }
            listsInitializationSubscription?.isDisposed != false -> {
                // Loading has already finished, so no further signal will come.
                Observable.just(null)
            }
            else -> {
                // Same waiting rule as getPrevious; the signal also comes when loading fails.
                RxBridge.create(nextListInitializationSubject.firstOrError())
                    .toObservable()
                    .map { if (nextList.isEmpty()) null else contentFilter.filterItem(nextList[0]) as LobbyGameInfo? }
            }
        }

        return result
    }

    override fun onGameStart(gameInfo: GameInfo) {
        // If getLobbyGame gives null, initializeLists clears the lists and starts no load.
        currentGameInfo = gamesRepository.getLobbyGame(gameInfo.id)
        initializeLists()
    }

    override fun onGameClose(gameId: String) {
        // Only the current game is cleared; the lists and any running load stay as they are.
        if (currentGameInfo?.id == gameId) {
            currentGameInfo = null
        }
    }

    override fun onGameSwitch(gameInfo: GameInfo) {
        when {
            // Example: previous [A], current B, next [C, D]; switching to A puts B at the front of
            // next, re-sorts next, makes A current and leaves previous empty.
            previousList.isNotEmpty() && previousList[0]?.id == gameInfo.id -> {
                nextList.add(0, currentGameInfo)

                if (nextList.size > 1) {
                    // Swapped arguments give descending lastPlayedDate order; compareValues ranks
                    // null below any date, so games without a date end up last.
                    nextList.sortWith { info1, info2 ->
                        // reverse sort.
                        compareValues(info2?.lastPlayedDate, info1?.lastPlayedDate)
                    }
                }

                currentGameInfo = previousList.removeAt(0)
            }
            // Example: current B, next [C, D]; switching to C gives previous [B, ...], current C,
            // next [D].
            nextList.isNotEmpty() && nextList[0]?.id == gameInfo.id -> {
                previousList.add(0, currentGameInfo)
                currentGameInfo = nextList.removeAt(0)

                if (nextList.size > 1) {
                    nextList.sortWith { info1, info2 ->
                        // reverse sort.
                        compareValues(info2?.lastPlayedDate, info1?.lastPlayedDate)
                    }
                }
            }
            else -> {
                // A target that is neither list head discards both lists and reloads them around
                // the new game.
                onGameStart(gameInfo)
            }
        }
    }

    private fun initializeLists() {
        // Until the new load finishes, getNext and getPrevious either wait or return null.
        previousList.clear()
        nextList.clear()

        // Disposing the old load keeps its result out of the cleared lists; callers still waiting
        // are released by the new load's signal because the subjects are shared.
        if (listsInitializationSubscription?.isDisposed == false) {
            listsInitializationSubscription?.dispose()
        }

        if (currentGameInfo != null) {
            listsInitializationSubscription =
                Single.zip(
                    Single.fromCallable { gamesRepository.getDownloadedGames() },
                    recentlyPlayed.getAllRecentlyPlayed(),
                    BiFunction<List<LobbyGameInfo>, List<LobbyGameInfo>, MutableList<LobbyGameInfo>> { downloaded, recentlyPlayedList ->
                        val list = recentlyPlayedList.toMutableList()
                        // An explicit iterator lets unsuitable games be removed during the scan.
                        val cursor = list.iterator()
                        while (cursor.hasNext()) {
                            val game = cursor.next()

                            //Show the same game to be switched only on the way back
                            val isSameGame = game.id == currentGameInfo?.id
                            val check = downloaded.any { it.id == game.id }
                            val supportedInStage = gameLayer.isQuickSwitchSupported(game)
                            // Games with fun mode disabled are dropped only for users who are not
                            // logged in.
                            val disabledFunMode = !repository.userInfo.isLoggedIn && game.isFunModeDisabled
                            // blockingGet waits for the translation check on the loading thread.
                            val hasTranslation = gameLayer
                                .hasTranslation(
                                    game,
                                    NCGamePlatform.get().lobby.getLanguage(true)
                                ).blockingGet()

                            // A missing technology wrapper or stored version leaves localVersion
                            // null, which counts as a match below.
                            val wrapper = (repository.configs.gameContent.gameTechnologiesSettings
                                .get(game.gameTechnology)) as GameTechnologySettingWrapper?
                            val localVersion = wrapper
                                ?.setting
                                ?.getGameVersion(game.id)

                            // The server version is only looked up when a local version is known
                            val gameVersionMatch =
                                if (localVersion != null) {
                                    localVersion == GameWrapperFactory.getGameWrapper(game).createDownloadInfo(game).gameVersion
                                } else true

                            // A game stays only if it is not the current game, is downloaded,
                            // supports quick switch, is allowed in the current login state, has a
                            // translation and has a matching version.
                            if (isSameGame
                                || !check
                                || !supportedInStage
                                || disabledFunMode
                                || !hasTranslation
                                || !gameVersionMatch
                            ) {
                                cursor.remove()
                            }
                        }

                        return@BiFunction list
                    }
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        nextList.addAll(result)

                        // Sorted newest lastPlayedDate first, so the head offered by getNext is
                        // the most recently played eligible game.
                        if (nextList.size > 1) {
                            nextList.sortWith { info1, info2 ->
                                // reverse sort.
                                compareValues(info2?.lastPlayedDate, info1?.lastPlayedDate)
                            }
                        }

                        // Signals are sent after the list is filled, so waiting callers read the
                        // loaded head.
                        nextListInitializationSubject.onNext("")
                        previousListInitializationSubject.onNext("")

                    }, {
                        // The lists stay empty; waiting callers are released.
                        nextListInitializationSubject.onNext("")
                        previousListInitializationSubject.onNext("")
                    })
        }
    }
}
