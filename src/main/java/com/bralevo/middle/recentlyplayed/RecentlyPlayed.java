package com.bralevo.middle.recentlyplayed;

import com.bralevo.unified.commons.model.GameInfo;
import com.bralevo.unified.commons.model.LobbyGameInfo;

import java.util.Date;
import java.util.List;

import io.reactivex.Single;

/**
 * The games the player played, newest first, as lobby games carrying their last played date.
 */
public interface RecentlyPlayed {

    /**
     * Reads the played games again and keeps them as the cached list.
     */
    Single<List<LobbyGameInfo>> getAllRecentlyPlayed();

    /**
     * The list as last read.
     */
    List<LobbyGameInfo> getRecentlyPlayedList();

    /**
     * Saves the date, then reads the list again in the background.
     */
    void saveLastPlayedDate(GameInfo gameInfo, Date date);

    /**
     * Drops the game's last played date, then reads the list again.
     */
    void removeRecords(GameInfo gameInfo);

    void refreshCachedGamesList();
}
