/*
 * Declares the game layer's operations and the small types they exchange. Game state has a pull
 * side and a push side: getGameState reads one game's state, while getGameStateObservable emits a
 * StateChangedEvent with no fields, so listeners read the states again themselves.
 * GameManagementImpl builds its ready-to-play list, game limit and removals on getGameState and
 * removeGame. Helper builds the string maps of launch analytics parameters.
 */
package com.bralevo.game;

import android.app.Activity;

import com.bralevo.game.download.GameState;
import com.bralevo.game.multiplegames.MultipleGamesManagerImpl;
import com.bralevo.middle.Lobby;
import com.bralevo.middle.MiddleLayer;
import com.bralevo.middle.model.Category;
import com.bralevo.middle.recentlyplayed.RecentlyPlayedImpl;
import com.bralevo.middle.search.SearchImpl;
import com.bralevo.unified.commons.game.LaunchGameParams;
import com.bralevo.unified.commons.model.GameInfo;
import com.bralevo.unified.commons.model.LobbyGameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The app's game layer: launching and switching games, their downloads, updates and states, and
 * the game lists around them (favourites, recents, search, jackpots).
 */
public interface GameLayer {

    boolean isInitialized();

    void setInitialized(boolean isInitialized);

    void init(MiddleLayer middleLayer, Lobby lobby);

    void startGame(Activity activity, LaunchGameParams launchGameParams);

    void switchGame(Activity activity, LaunchGameParams launchGameParams);

    List<LobbyGameInfo> getLobbyGames(Category category);

    Category getCategory(String id);

    Single<Integer> getGameLines(GameInfo gameInfo);

    Single<long[]> getGameBetsPerLine(GameInfo gameInfo);

    Single<String> getFormattedBetsPerLine(GameInfo gameInfo);

    Single<Long> getGameSize(GameInfo gameInfo);

    Single<Long> getDownloadedGameSize(GameInfo gameInfo);

    Single<Boolean> hasTranslation(String language);

    Single<Boolean> hasTranslation(GameInfo gameInfo, String language);

    void updateGames(int engine);

    void updateGames(int engine, List<? extends GameInfo> gamesToUpdate);

    void updateGame(GameInfo gameInfo, boolean skipWifiCheck);

    void downloadGame(GameInfo gameInfo, boolean skipWifiCheck);

    void downloadGame(GameInfo gameInfo);

    void pauseDownload(GameInfo gameInfo);

    void cancelDownload(GameInfo gameInfo);

    void removeGame(GameInfo gameInfo);

    Observable<List<LobbyGameInfo>> getFavorites();

    boolean isFavorite(GameInfo gameInfo);

    void addFavorite(GameInfo gameInfo);

    void removeFavorite(GameInfo gameInfo);

    boolean isDemoModeSupported(GameInfo gameInfo);

    boolean isDemoModeLoggedInSupported(GameInfo gameInfo);

    boolean isQuickSwitchSupported(GameInfo gameInfo);

    boolean isGameInForeground(String gameCode);

    /**
     * GameManagementImpl treats Installed as ready to play and counts every state other than
     * NotInstalled against the game limit.
     */
    GameState getGameState(GameInfo gameInfo);

    Observable<StateChangedEvent> getGameStateObservable();

    Observable<Throwable> getGameDownloadErrorsObservable();

    Observable<ProgressEvent> getGameDownloadProgressObservable(GameInfo gameInfo);

    Observable<LobbyGameInfo> getGameDownloadedObservable();

    int getGameDownloadingProgress(GameInfo gameInfo);

    Observable<String> getSimpleGameJackpotObservable(GameInfo gameInfo);

    GameManagement getGameManagement();

    SearchImpl getSearch();

    RecentlyPlayedImpl getRecentlyPlayed();

    GameSwitcherImpl getGameSwitcher();

    MultipleGamesManagerImpl getMultipleGamesManager();

    void removeUnnecessaryGames();

    void downloadGamesFromPreviousBuilds();

    Completable unpackPreDownloadedGames();

    long getGameInstallationDate(LobbyGameInfo game);

    /**
     * Something about the games' states changed; observers read the states again.
     */
    class StateChangedEvent {
    }

    /**
     * A game's download progress in percent.
     */
    class ProgressEvent {
        public final String gameId;
        /**
         * Both fields are public, final and set once in the constructor, so an event cannot change
         * after it is emitted; progress is not range-checked.
         */
        public final int progress;

        public ProgressEvent(String gameId, int progress) {
            this.gameId = gameId;
            this.progress = progress;
        }
    }

    /**
     * The errors a download or an update is refused with.
     */
    class GameException extends Exception {
        /**
         * Public and final, so a catcher can tell which game was refused; null is not rejected.
         */
        public final GameInfo gameInfo;

        /**
         * Package-private, so outside com.bralevo.game only the three public subclasses below can
         * be created.
         */
        GameException(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
        }
    }

    /**
     * This exception and the two after it differ only in type; each just passes the game up.
     */
    class NoInternetException extends GameException {
        public NoInternetException(GameInfo gameInfo) {
            super(gameInfo);
        }
    }

    class OnlyWifiException extends GameException {
        public OnlyWifiException(GameInfo gameInfo) {
            super(gameInfo);
        }
    }

    class GameLimitReachedException extends GameException {
        public GameLimitReachedException(GameInfo gameInfo) {
            super(gameInfo);
        }
    }

    /**
     * Extends Exception, not GameException, so it carries no game and a catch of GameException
     * does not catch it.
     */
    class NotEnoughSpaceException extends Exception {
    }

    /**
     * The analytics parameters of a launch: where it came from ("{source}", "{game_source}") and the
     * quick switch direction.
     */
    final class Helper {
        /**
         * No instances; all the methods are static.
         */
        private Helper() {
        }

        /**
         * Same as the three-argument form with the other two null, so only "{source}" can be set.
         */
        public static Map<String, String> analyticsParams(String source) {
            return analyticsParams(source, null, null);
        }

        /**
         * Leaves the quick switch direction out.
         */
        public static Map<String, String> analyticsParams(String source, String gameSource) {
            return analyticsParams(source, gameSource, null);
        }

        public static Map<String, String> analyticsParams(String source, String gameSource, String quickSwitchDirection) {
            // A new mutable HashMap on each call, with the braces as part of the keys; a null
            // argument leaves its key out, e.g. analyticsParams("lobby", null, "left") gives
            // {"{source}"="lobby", "{quickSwitchDirection}"="left"}.
            Map<String, String> params = new HashMap<>();
            if (source != null) params.put("{source}", source);
            if (gameSource != null) params.put("{game_source}", gameSource);
            if (quickSwitchDirection != null) params.put("{quickSwitchDirection}", quickSwitchDirection);
            return params;
        }
    }
}
