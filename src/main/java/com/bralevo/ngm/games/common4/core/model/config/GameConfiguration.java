/*
 * Holds the game's settings as plain fields with getters and setters; each field starts from a
 * default that holds until a setter replaces it. GameContext reads the money fields to build and
 * use its money formatter, and Limits reads coinSizes. SupportedOrientation matches a device
 * orientation by name. Loading keeps its raw config block as it is given. Nothing here checks
 * values against one another or validates them, so a setter accepts null, negative or out-of-range
 * values as they are.
 */
package com.bralevo.ngm.games.common4.core.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ui.device.Orientation;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's base configuration, filled by ConfigurationParser from the game config.
 */
public class GameConfiguration {

    public enum SupportedOrientation {
        LANDSCAPE, PORTRAIT, BOTH;

        public boolean supports(Orientation orientation) {
            // BOTH accepts any orientation; LANDSCAPE and PORTRAIT accept only an Orientation
            // constant with the same name, so PORTRAIT.supports of an Orientation named PORTRAIT
            // is true and of one named LANDSCAPE is false.
            return this == BOTH || name().equals(orientation.name());
        }
    }

    public enum ServerType {
        GTS, DEMO
    }

    /**
     * The optional "loading" block, kept as given.
     */
    public static class Loading implements Configurable<JMObject<JMNode>> {
        /**
         * Null until setup runs.
         */
        private JMObject<JMNode> config;

        @Override
        public void setup(JMObject<JMNode> config) {
            // Keeps the given object itself rather than reading values out of it.
            this.config = config;
        }

        public JMObject<JMNode> getConfig() {
            return config;
        }
    }

    /**
     * Final, so this configuration always has the same Loading, and only its content changes
     * through setup.
     */
    private final Loading loading = new Loading();

    /**
     * Passed with the group separator, currency separator and fraction to the formatter that
     * GameContext builds, and read only when that formatter is built.
     */
    private String numberSeparator = ".";
    private String groupSeparator = "";
    /**
     * True by default; passed to the formatter as its sign-prefix setting.
     */
    private boolean signPrefix = true;
    /**
     * When true, GameContext leaves the demo currency out of the formatter's sign map.
     */
    private boolean hideCurrencySign;
    /**
     * True by default; given to the formatter when GameContext builds it.
     */
    private boolean keepZeroDecimalNumber = true;
    /**
     * Read by GameContext on every formatAmount call, so a change takes effect without rebuilding
     * the formatter.
     */
    private boolean shortMoneyFormat;
    /**
     * Starts as an empty object rather than null, though its setter accepts null.
     */
    private ShortNumberFormatConfig shortNumberFormat = new ShortNumberFormatConfig();
    private String currencySeparator = "";
    /**
     * 2 by default, passed to the money formatter as its fraction.
     */
    private int fraction = 2;
    private long demoBalance;
    private long lowBalance;
    /**
     * Keyed in lower case by GameContext, so "usd" and "USD" produce the same sign entry.
     */
    private String demoCurrencyCode = "usd";
    /**
     * Left out of the formatter when hideCurrencySign is true.
     */
    private String demoCurrencySign = "$";
    private String analyticsId;
    private boolean allowDebug;
    /**
     * Both cheat patterns are null until set.
     */
    private String cheatsSplitPattern;
    private String cheatsValidationPattern;
    private String gameCode;
    private String gameVersion;
    private boolean settingsEnabled;
    /**
     * Help, the help bet-limits panel, the help game-info panel and the paytable all start
     * enabled; settings start disabled.
     */
    private boolean helpEnabled = true;
    private boolean showPaytableAsScene;
    private boolean helpBetLimitsPanelVisible = true;
    private boolean helpGameInfoVisible = true;
    private boolean paytableEnabled = true;
    private boolean jackpotSupported;
    private boolean turboModeSupported;
    private boolean turboSuggestionEnabled;
    private boolean freeSpinsBonusSupported;
    private String helpUrl;
    private String paytableUrl;
    /**
     * LANDSCAPE by default, so by supports a portrait orientation is refused unless PORTRAIT or
     * BOTH is set.
     */
    private SupportedOrientation supportedOrientation = SupportedOrientation.LANDSCAPE;
    /**
     * 1 by default.
     */
    private float orientationRatio = 1f;
    /**
     * Unlike the other enum field, this one has no default and stays null until set.
     */
    private ServerType serverType;
    /**
     * These four ints start at 0 until set.
     */
    private int awaitingServerDelay;
    private int serverTimeout;
    private int gameLoginMessageId;
    private int gameLogoutMessageId;
    /**
     * Starts true, as does handleDisconnect.
     */
    private boolean showPlatformPanel = true;
    private boolean waitClientStateNotification;
    private boolean handleDisconnect = true;
    private String gameTechnology;
    private boolean unlockedFeaturesSupported;
    /**
     * Starts as an empty mutable list rather than null.
     */
    private List<String> supportedHelpBrands = new ArrayList<>();
    private long demoMaxWin;
    /**
     * Null until set; GameContext.Limits turns null into an empty list.
     */
    private List<Long> coinSizes;
    /**
     * 0 by default, and nothing here checks it against the length of coinSizes.
     */
    private int coinIndex;

    public Loading getLoading() {
        return loading;
    }

    public String getNumberSeparator() {
        return numberSeparator;
    }

    public void setNumberSeparator(String numberSeparator) {
        // Changing a money field on the configuration already in use does not reach GameContext's
        // cached formatter until setConfig is called again.
        this.numberSeparator = numberSeparator;
    }

    public String getGroupSeparator() {
        return groupSeparator;
    }

    public void setGroupSeparator(String groupSeparator) {
        this.groupSeparator = groupSeparator;
    }

    public boolean isSignPrefix() {
        return signPrefix;
    }

    public void setSignPrefix(boolean signPrefix) {
        this.signPrefix = signPrefix;
    }

    public boolean isHideCurrencySign() {
        return hideCurrencySign;
    }

    public void setHideCurrencySign(boolean hideCurrencySign) {
        this.hideCurrencySign = hideCurrencySign;
    }

    public boolean isKeepZeroDecimalNumber() {
        return keepZeroDecimalNumber;
    }

    public void setKeepZeroDecimalNumber(boolean keepZeroDecimalNumber) {
        this.keepZeroDecimalNumber = keepZeroDecimalNumber;
    }

    public boolean isShortMoneyFormat() {
        return shortMoneyFormat;
    }

    public void setShortMoneyFormat(boolean shortMoneyFormat) {
        // Unlike the other money fields, this one takes effect on the next formatAmount call.
        this.shortMoneyFormat = shortMoneyFormat;
    }

    public ShortNumberFormatConfig getShortNumberFormat() {
        return shortNumberFormat;
    }

    public void setShortNumberFormat(ShortNumberFormatConfig shortNumberFormat) {
        this.shortNumberFormat = shortNumberFormat;
    }

    public String getCurrencySeparator() {
        return currencySeparator;
    }

    public void setCurrencySeparator(String currencySeparator) {
        this.currencySeparator = currencySeparator;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public long getDemoBalance() {
        return demoBalance;
    }

    public void setDemoBalance(long demoBalance) {
        this.demoBalance = demoBalance;
    }

    public long getLowBalance() {
        return lowBalance;
    }

    public void setLowBalance(long lowBalance) {
        this.lowBalance = lowBalance;
    }

    public String getDemoCurrencyCode() {
        return demoCurrencyCode;
    }

    public void setDemoCurrencyCode(String demoCurrencyCode) {
        // Used as given when it is passed to the formatter as its code, and lower-cased only for
        // the sign map.
        this.demoCurrencyCode = demoCurrencyCode;
    }

    public String getDemoCurrencySign() {
        return demoCurrencySign;
    }

    public void setDemoCurrencySign(String demoCurrencySign) {
        this.demoCurrencySign = demoCurrencySign;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public boolean isAllowDebug() {
        return allowDebug;
    }

    public void setAllowDebug(boolean allowDebug) {
        this.allowDebug = allowDebug;
    }

    public String getCheatsSplitPattern() {
        return cheatsSplitPattern;
    }

    public void setCheatsSplitPattern(String cheatsSplitPattern) {
        this.cheatsSplitPattern = cheatsSplitPattern;
    }

    public String getCheatsValidationPattern() {
        return cheatsValidationPattern;
    }

    public void setCheatsValidationPattern(String cheatsValidationPattern) {
        this.cheatsValidationPattern = cheatsValidationPattern;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public boolean isSettingsEnabled() {
        return settingsEnabled;
    }

    public void setSettingsEnabled(boolean settingsEnabled) {
        this.settingsEnabled = settingsEnabled;
    }

    public boolean isHelpEnabled() {
        return helpEnabled;
    }

    public void setHelpEnabled(boolean helpEnabled) {
        this.helpEnabled = helpEnabled;
    }

    public boolean isShowPaytableAsScene() {
        return showPaytableAsScene;
    }

    public void setShowPaytableAsScene(boolean showPaytableAsScene) {
        this.showPaytableAsScene = showPaytableAsScene;
    }

    public boolean isHelpBetLimitsPanelVisible() {
        return helpBetLimitsPanelVisible;
    }

    public void setHelpBetLimitsPanelVisible(boolean helpBetLimitsPanelVisible) {
        this.helpBetLimitsPanelVisible = helpBetLimitsPanelVisible;
    }

    public boolean isHelpGameInfoVisible() {
        return helpGameInfoVisible;
    }

    public void setHelpGameInfoVisible(boolean helpGameInfoVisible) {
        this.helpGameInfoVisible = helpGameInfoVisible;
    }

    public boolean isPaytableEnabled() {
        return paytableEnabled;
    }

    public void setPaytableEnabled(boolean paytableEnabled) {
        this.paytableEnabled = paytableEnabled;
    }

    public boolean isJackpotSupported() {
        return jackpotSupported;
    }

    public void setJackpotSupported(boolean jackpotSupported) {
        this.jackpotSupported = jackpotSupported;
    }

    public boolean isTurboModeSupported() {
        return turboModeSupported;
    }

    public void setTurboModeSupported(boolean turboModeSupported) {
        this.turboModeSupported = turboModeSupported;
    }

    public boolean isTurboSuggestionEnabled() {
        return turboSuggestionEnabled;
    }

    public void setTurboSuggestionEnabled(boolean turboSuggestionEnabled) {
        this.turboSuggestionEnabled = turboSuggestionEnabled;
    }

    public boolean isFreeSpinsBonusSupported() {
        return freeSpinsBonusSupported;
    }

    public void setFreeSpinsBonusSupported(boolean freeSpinsBonusSupported) {
        this.freeSpinsBonusSupported = freeSpinsBonusSupported;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getPaytableUrl() {
        return paytableUrl;
    }

    public void setPaytableUrl(String paytableUrl) {
        this.paytableUrl = paytableUrl;
    }

    public SupportedOrientation getSupportedOrientation() {
        return supportedOrientation;
    }

    public void setSupportedOrientation(SupportedOrientation supportedOrientation) {
        // Null is stored as given, and supports cannot then be called on it.
        this.supportedOrientation = supportedOrientation;
    }

    public float getOrientationRatio() {
        return orientationRatio;
    }

    public void setOrientationRatio(float orientationRatio) {
        this.orientationRatio = orientationRatio;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        // Null is allowed, and it equals the starting value.
        this.serverType = serverType;
    }

    public int getAwaitingServerDelay() {
        return awaitingServerDelay;
    }

    public void setAwaitingServerDelay(int awaitingServerDelay) {
        this.awaitingServerDelay = awaitingServerDelay;
    }

    public int getServerTimeout() {
        return serverTimeout;
    }

    public void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    public int getGameLoginMessageId() {
        return gameLoginMessageId;
    }

    public void setGameLoginMessageId(int gameLoginMessageId) {
        this.gameLoginMessageId = gameLoginMessageId;
    }

    public int getGameLogoutMessageId() {
        return gameLogoutMessageId;
    }

    public void setGameLogoutMessageId(int gameLogoutMessageId) {
        this.gameLogoutMessageId = gameLogoutMessageId;
    }

    public boolean isShowPlatformPanel() {
        return showPlatformPanel;
    }

    public void setShowPlatformPanel(boolean showPlatformPanel) {
        this.showPlatformPanel = showPlatformPanel;
    }

    public boolean isWaitClientStateNotification() {
        return waitClientStateNotification;
    }

    public void setWaitClientStateNotification(boolean waitClientStateNotification) {
        this.waitClientStateNotification = waitClientStateNotification;
    }

    public boolean isHandleDisconnect() {
        return handleDisconnect;
    }

    public void setHandleDisconnect(boolean handleDisconnect) {
        this.handleDisconnect = handleDisconnect;
    }

    public String getGameTechnology() {
        return gameTechnology;
    }

    public void setGameTechnology(String gameTechnology) {
        this.gameTechnology = gameTechnology;
    }

    public boolean isUnlockedFeaturesSupported() {
        return unlockedFeaturesSupported;
    }

    public void setUnlockedFeaturesSupported(boolean unlockedFeaturesSupported) {
        this.unlockedFeaturesSupported = unlockedFeaturesSupported;
    }

    public List<String> getSupportedHelpBrands() {
        // Returns the stored list itself, so changes made through it change this configuration.
        return supportedHelpBrands;
    }

    public void setSupportedHelpBrands(List<String> supportedHelpBrands) {
        // Replaces the list object itself, so the caller's list is shared from then on, and null
        // is accepted.
        this.supportedHelpBrands = supportedHelpBrands;
    }

    public long getDemoMaxWin() {
        return demoMaxWin;
    }

    public void setDemoMaxWin(long demoMaxWin) {
        this.demoMaxWin = demoMaxWin;
    }

    public List<Long> getCoinSizes() {
        // May be null; GameContext.limits().getCoinSizes() gives a non-null list.
        return coinSizes;
    }

    public void setCoinSizes(List<Long> coinSizes) {
        // Stores the caller's list itself; Limits returns it as it is.
        this.coinSizes = coinSizes;
    }

    public int getCoinIndex() {
        return coinIndex;
    }

    public void setCoinIndex(int coinIndex) {
        // Any int is accepted, including negative values and values past the end of coinSizes.
        this.coinIndex = coinIndex;
    }
}
