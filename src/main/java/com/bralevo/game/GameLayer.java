package com.bralevo.game;

import android.app.Activity;

import com.bralevo.middle.recentlyplayed.RecentlyPlayedImpl;
import com.bralevo.unified.commons.game.LaunchGameParams;
import com.bralevo.unified.commons.model.GameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * The app's game layer: launching games, their updates and translations, and the game lists
 * around them (recents).
 */
public interface GameLayer {

    void startGame(Activity activity, LaunchGameParams launchGameParams);

    Single<Boolean> hasTranslation(String language);

    void updateGames(int engine);

    void updateGames(int engine, List<? extends GameInfo> gamesToUpdate);

    boolean isGameInForeground(String gameCode);

    GameManagement getGameManagement();

    RecentlyPlayedImpl getRecentlyPlayed();

    /**
     * The analytics parameters of a launch: where it came from ("{source}", "{game_source}") and the
     * quick switch direction.
     */
    final class Helper {
        private Helper() {
        }

        public static Map<String, String> analyticsParams(String source) {
            return analyticsParams(source, null, null);
        }

        public static Map<String, String> analyticsParams(String source, String gameSource) {
            return analyticsParams(source, gameSource, null);
        }

        public static Map<String, String> analyticsParams(String source, String gameSource, String quickSwitchDirection) {
            Map<String, String> params = new HashMap<>();
            if (source != null) params.put("{source}", source);
            if (gameSource != null) params.put("{game_source}", gameSource);
            if (quickSwitchDirection != null) params.put("{quickSwitchDirection}", quickSwitchDirection);
            return params;
        }
    }
}
