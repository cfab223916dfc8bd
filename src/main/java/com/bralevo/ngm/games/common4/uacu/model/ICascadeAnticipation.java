package com.bralevo.ngm.games.common4.uacu.model;

import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;

/**
 * Represents density of cascade reels rotation and processing depending on win.
 *
 */
public interface ICascadeAnticipation {

    /**
     * Performs modification of reel stops data.
     *
     * @param round round data to modify.
     */
    void processWin(ISpinResult round);

    /**
     * @return true in case current cascade configuration makes anticipation.
     */
    boolean isAvailable();

    /**
     * Starts anticipation symbol animation for all reels.
     */
    void startAnticipation();

    /**
     * Starts anticipation symbol animation specific for reel.
     *
     * @param reel reel index to start anticipation.
     */
    void startAnticipation(int reel);

    /**
     * Stops anticipation symbol animation for all reels.
     */
    void stopAnticipation();

    /**
     * Stops anticipation symbol animation specific for reel.
     *
     * @param reel reel index to stop anticipation.
     */
    void stopAnticipation(int reel);

    /**
     * Defines anticipation presence for each reel.
     *
     * @return array of flags.
     */
    boolean[] getReelsAnticipation();

}
