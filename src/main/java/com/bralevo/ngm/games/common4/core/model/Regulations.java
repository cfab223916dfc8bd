/*
 * Holds a set of gameplay rule flags, a minimum spin duration, an optional list of autoplay values
 * and a help text. Each value has a plain getter and setter, with no validation and no checks
 * between fields, so the defaults below are what callers see until something sets them.
 */
package com.bralevo.ngm.games.common4.core.model;

import java.util.List;

public class Regulations {
	/**
	 * Starts at 0; the setter accepts any int, negative values included, without a range check.
	 */
	private int minSpinDuration;
	/**
	 * This and the next four flags start as false.
	 */
	private boolean spinStopDisabled;
	private boolean forbidAutoplayMode;
	private boolean forbidUntilFeature;
	private boolean showConfirmAutoplayDialog;
	private boolean skipMarvelPlayingRound;
	/**
	 * Unlike the flags above, starts as true, so turning it off needs an explicit
	 * setTurboModeEnabled(false).
	 */
	private boolean turboModeEnabled = true;
	/**
	 * Null until setAutoplayValues is called; the setter keeps the given list itself, and the
	 * getter hands back that same list, so changes made through either side are shared.
	 */
	private List<Integer> autoplayValues;

	/**
	 * Null until set; nothing here checks for empty text.
	 */
	private String helpRegulations;

	/**
	 * These three flags start as true.
	 */
	private boolean proposeRestartAutoplay = true;
	private boolean skipLineToggle = true;
	private boolean jackpotTickersAvailable = true;

	/**
	 * Starts as true, while the two flags below start as false.
	 */
	private boolean allowCloseFSB = true;
	private boolean featureStopsAutoplay;
	private boolean noDoubleAndDealInOneClick;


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

	public void setAutoplayValues(List<Integer> autoplayValues) {
		this.autoplayValues = autoplayValues;
	}

	public List<Integer> getAutoplayValues() {
		return autoplayValues;
	}

	public String getHelpRegulations() {
		return helpRegulations;
	}

	public void setHelpRegulations(String helpRegulations) {
		this.helpRegulations = helpRegulations;
	}

	public boolean isProposeRestartAutoplay() {
		return proposeRestartAutoplay;
	}

	public void setProposeRestartAutoplay(boolean proposeRestartAutoplay) {
		this.proposeRestartAutoplay = proposeRestartAutoplay;
	}

	public boolean isSkipLineToggle() {
		return skipLineToggle;
	}

	public void setSkipLineToggle(boolean skipLineToggle) {
		this.skipLineToggle = skipLineToggle;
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
