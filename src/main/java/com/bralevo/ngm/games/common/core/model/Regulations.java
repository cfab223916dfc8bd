/*
 * Mutable holder for per-game regulation settings, read and written through plain getters and
 * setters with no validation. Turbo mode and jackpot tickers start enabled. Every other flag
 * starts false, minSpinDuration starts at 0, and autoplayValues and helpRegulations stay null
 * until set.
 */
package com.bralevo.ngm.games.common.core.model;

import java.util.List;

public class Regulations {

    /**
     * Defaults to true, unlike most flags here, so turbo mode stays enabled unless explicitly
     * switched off.
     */
    private boolean turboModeEnabled = true;

    private boolean skipMarvelPlayingRound;
    private boolean forbidAutoplayMode;
    private boolean forbidUntilFeature;
    private boolean showConfirmAutoplayDialog;
    private boolean spinStopDisabled;
    /**
     * Also defaults to true, so tickers show unless a setter turns them off.
     */
    private boolean jackpotTickersAvailable = true;
    private boolean featureStopsAutoplay;
    private boolean noDoubleAndDealInOneClick;

    /**
     * Stays 0 unless set. The setter accepts any int, including negative values.
     */
    private int minSpinDuration;
    /**
     * Null until set. The list is kept by reference, not copied.
     */
    private List<Integer> autoplayValues;
    private String helpRegulations;
    /**
     * The explicit false matches the field default.
     */
    private boolean allowCloseFSB = false;

    public boolean isSkipMarvelPlayingRound() {
        return skipMarvelPlayingRound;
    }

    public boolean isTurboModeEnabled() {
        return turboModeEnabled;
    }

    public void setTurboModeEnabled(boolean turboModeEnabled) {
        this.turboModeEnabled = turboModeEnabled;
    }

    public void setSkipMarvelPlayingRound(boolean skipMarvelPlayingRound) {
        this.skipMarvelPlayingRound = skipMarvelPlayingRound;
    }

    public boolean isForbidAutoplayMode() {
        return forbidAutoplayMode;
    }

    public void setForbidAutoplayMode(boolean forbidAutoplayMode) {
        this.forbidAutoplayMode = forbidAutoplayMode;
    }

    public boolean isForbidUntilFeature() {
        return forbidUntilFeature;
    }

    public void setForbidUntilFeature(boolean forbidUntilFeature) {
        this.forbidUntilFeature = forbidUntilFeature;
    }

    public boolean isShowConfirmAutoplayDialog() {
        return showConfirmAutoplayDialog;
    }

    public void setShowConfirmAutoplayDialog(boolean showConfirmAutoplayDialog) {
        this.showConfirmAutoplayDialog = showConfirmAutoplayDialog;
    }

    public boolean isSpinStopDisabled() {
        return spinStopDisabled;
    }

    public void setSpinStopDisabled(boolean spinStopDisabled) {
        this.spinStopDisabled = spinStopDisabled;
    }

    public int getMinSpinDuration() {
        return minSpinDuration;
    }

    public void setMinSpinDuration(int minSpinDuration) {
        this.minSpinDuration = minSpinDuration;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it are visible through
     * getAutoplayValues.
     */
    public void setAutoplayValues(List<Integer> autoplayValues) {
        this.autoplayValues = autoplayValues;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<Integer> getAutoplayValues() {
        return autoplayValues;
    }

    public String getHelpRegulations() {
        return helpRegulations;
    }

    public void setHelpRegulations(String helpRegulations) {
        this.helpRegulations = helpRegulations;
    }

    public boolean isJackpotTickersAvailable() {
        return jackpotTickersAvailable;
    }

    public void setJackpotTickersAvailable(boolean jackpotTickersAvailable) {
        this.jackpotTickersAvailable = jackpotTickersAvailable;
    }

    public boolean isAllowCloseFSB() {
        return allowCloseFSB;
    }

    public void setAllowCloseFSB(boolean allowCloseFSB) {
        this.allowCloseFSB = allowCloseFSB;
    }

    public boolean isFeatureStopsAutoplay() {
        return featureStopsAutoplay;
    }

    public void setFeatureStopsAutoplay(boolean featureStopsAutoplay) {
        this.featureStopsAutoplay = featureStopsAutoplay;
    }

    public boolean isNoDoubleAndDealInOneClick() {
        return noDoubleAndDealInOneClick;
    }

    public void setNoDoubleAndDealInOneClick(boolean noDoubleAndDealInOneClick) {
        this.noDoubleAndDealInOneClick = noDoubleAndDealInOneClick;
    }
}
