package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

/**
 * A feature played on the reels (re-spins, free spins, autoplay): the reel strips and rotation it
 * spins with, and how its wins add up.
 */
public class ReelsSpinFeature extends Feature {

    /**
     * Null unless set; the feature then keeps the current strips and rotation.
     */
    protected String reelsSet;
    protected String reelsConfig;
    protected boolean singleGameFeature;
    protected boolean keepLastWin;
    protected boolean cumulativeWin;
    protected boolean autoSpin;
    /**
     * 0 unless "spins" is set.
     */
    protected int spins;

    /**
     * Every key falls back to the field's current value, so a second setup with a partial section
     * changes only the keys it names.
     */
    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        reelsSet = config.getString("reels_set", reelsSet);
        reelsConfig = config.getString("reels_config", reelsConfig);
        singleGameFeature = config.getBoolean("single_game", singleGameFeature);
        keepLastWin = config.getBoolean("keep_last_win", keepLastWin);
        cumulativeWin = config.getBoolean("cumulative_win", cumulativeWin);
        autoSpin = config.getBoolean("auto_spin", autoSpin);
        spins = config.getInt("spins", spins);
    }

    /**
     * The type of the reel strips ("reels" entries) the feature spins; null keeps the current.
     */
    public String getReelsSet() {
        return reelsSet;
    }

    /**
     * The id of the reels rotation config the feature spins with; null keeps the current.
     */
    public String getReelsConfig() {
        return reelsConfig;
    }

    /**
     * Whether the feature belongs to the round that won it, so the round lasts until it ends.
     */
    public boolean isSingleGameFeature() {
        return singleGameFeature;
    }

    public boolean isKeepLastWin() {
        return keepLastWin;
    }

    public boolean isCumulativeWin() {
        return cumulativeWin;
    }

    public boolean isAutoSpin() {
        return autoSpin;
    }

    /**
     * The spins the feature's mode plays.
     */
    public int getSpins() {
        return spins;
    }
}
