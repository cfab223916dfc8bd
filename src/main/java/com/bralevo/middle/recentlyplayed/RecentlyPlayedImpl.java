/*
 * Turns the repository's game records into lobby games and keeps the result as the cached list.
 * saveLastPlayedDate and removeRecords change the records first and then rebuild the cache.
 * refreshCachedGamesList only rebuilds it. Errors from these background calls are printed and not
 * passed on.
 */
package com.bralevo.middle.recentlyplayed;

import com.bralevo.middle.data.games.GamesRepository;
import com.bralevo.middle.model.favorites.GameRecord;
import com.bralevo.unified.commons.model.GameInfo;
import com.bralevo.unified.commons.model.LobbyGameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Recently played games from the games database; a game the lobby no longer has is left out.
 */
public class RecentlyPlayedImpl implements RecentlyPlayed {

    private final GamesRepository gamesRepository;
    /**
     * The cache starts empty and is replaced as a whole list, never changed in place. Readers see
     * either the old list or the new one.
     */
    private volatile List<LobbyGameInfo> recentlyPlayedList = Collections.emptyList();

    public RecentlyPlayedImpl(GamesRepository gamesRepository) {
        this.gamesRepository = gamesRepository;
    }

    @Override
    public Single<List<LobbyGameInfo>> getAllRecentlyPlayed() {
        return gamesRepository.getRecentlyPlayed()
                .map(records -> {
                    List<LobbyGameInfo> games = new ArrayList<>();
                    for (GameRecord record : records) {
                        // The records keep the repository's order. For records A, B, C where B has
                        // no lobby game, the result is A, C.
                        LobbyGameInfo game = gamesRepository.getLobbyGame(record.getId(), false);
                        if (game != null) {
                            // The date is set on a new LobbyGameInfo built from the lobby game,
                            // not on the lobby game itself.
                            LobbyGameInfo played = new LobbyGameInfo(game);
                            played.setLastPlayedDate(record.getLastPlayedDate());
                            games.add(played);
                        }
                    }
                    // The cache is updated only when the Single is subscribed and the mapping
                    // completes.
                    recentlyPlayedList = games;
                    return games;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public List<LobbyGameInfo> getRecentlyPlayedList() {
        return recentlyPlayedList;
    }

    @Override
    public void saveLastPlayedDate(GameInfo gameInfo, Date date) {
        gamesRepository.saveLastPlayedDate(gameInfo, date.getTime())
                .andThen(getAllRecentlyPlayed().ignoreElement())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }

    @Override
    public void removeRecords(GameInfo gameInfo) {
        gamesRepository.removeLastPlayedDate(gameInfo)
                .andThen(getAllRecentlyPlayed().ignoreElement())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }

    @Override
    public void refreshCachedGamesList() {
        // getAllRecentlyPlayed already subscribes on io, so this runs in the background. The list
        // is kept through the cache assignment.
        getAllRecentlyPlayed().subscribe(games -> { }, Throwable::printStackTrace);
    }
}
