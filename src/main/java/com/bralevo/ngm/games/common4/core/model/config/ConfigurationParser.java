/*
 * Copies values from a loaded game configuration tree into a GameConfiguration object, filling in
 * defaults for optional keys. parse runs the currency, game-setting and coin-size steps in that
 * order, then sets up the loading section when present. Missing game_code, server_type or
 * coin_sizes keys raise an unchecked exception part way through, so the target may already hold
 * the currency values when that happens. Static helpers turn tree nodes into tween animations and
 * interpolators, either built inline or looked up by name.
 */
package com.bralevo.ngm.games.common4.core.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationParser {

    /**
     * Kept for the parser's lifetime and read by every parse step.
     */
    protected JMObject<JMNode> gameConfig;

    /**
     * Key names shared by the parse steps; some keys are still written as literals inline instead
     * of being listed here.
     */
    public interface Key {

        String GAME_CODE = "game_code";
        String SUPPORTED_ORIENTATION = "supported_orientation";
        String ORIENTATION_RATIO = "orientation_ratio";
        String SERVER_TYPE = "server_type";
        String SETTINGS_ENABLED = "settings_enabled";
        String AWAITING_SERVER_DELAY = "awaiting_server_delay";
        String PAYTABLE_ENABLED = "paytable_enabled";
        String SERVER_TIMEOUT = "server_timeout";
        String DEMO_BALANCE = "demo_balance";
        String DEMO_LOW_BALANCE = "demo_low_balance";
        String DEMO_MAX_WIN = "demo_max_win";
        String ANALYTICS_ID = "googleAnalyticsId";
        String HELP_ENABLED = "help_enabled";
        String JACKPOT_SUPPORTED = "jackpot_supported";
        String FREE_SPINS_BONUS_SUPPORTED = "free_spins_bonus_supported";
        String SHOW_PAYTABLE_AS_SCENE = "show_paytable_as_scene";
        String AGE_OF_GODS_JACKPOT_SUPPORTED = "age_of_gods_jackpot_supported";
        String MARVEL_JACKPOT_SUPPORTED = "marvel_jackpot_supported";
        String HELP_URL = "help_url";
        String MARVEL_URL = "marvel_app_url";
        String PAYTABLE_URL = "paytable_url";
        String GAME_VERSION = "game_version";
        String GAME_LOGIN_MGS_ID = "game_login_msg_id";
        String GAME_LOGOUT_MGS_ID = "game_logout_msg_id";
        String DEMO_CURRENCY_CODE = "demo_currency_code";
        String DEMO_CURRENCY_SIGN = "demo_currency_sign";
        String SIGN_PREFIX = "sign_prefix";
        String NUMBER_SEPARATOR = "number_separator";
        String GROUP_SEPARATOR = "group_separator";
        String KEEP_ZERO_DECIMAL_NUMBER = "keep_zero_decimal_number";
        String COIN_SIZES = "coin_sizes";
        String COIN_SIZE_INDEX = "coin_size_index";

        String SHOW_PLATFORM_PANEL = "show_platform_panel";
        String WAIT_CLIENT_STATE_NOTIFICATION = "wait_client_state_notification";
        String HANDLE_DISCONNECT = "handle_disconnect";
        String TURBO_MODE_SUPPORTED = "turbo_mode_supported";
        String GAME_TECHNOLOGY = "game_technology";
        String HELP_BET_LIMITS_PANEL_VISIBLE = "help_bet_limits_panel_visible";
        String HELP_GAME_INFO_VISIBLE = "help_game_info_visible";
        String SUPPORTED_HELP_BRANDS = "supported_help_brands";
    }

    public ConfigurationParser(JMObject<JMNode> gameConfig) {
        this.gameConfig = gameConfig;
    }

    /**
     * Loading setup is skipped entirely when the key is absent, leaving the configuration's own
     * loading settings untouched.
     */
    public void parse(GameConfiguration config) {
        parseCurrency(config);
        parseGameSettings(config);
        parseCoinSizes(config);
        if (gameConfig.contains("loading")) {
            config.getLoading().setup((JMObject) gameConfig.get("loading"));
        }
    }

    private void parseCurrency(GameConfiguration config) {
        // Defaults used when keys are absent: "." decimal separator, empty group separator, sign
        // prefix on and trailing zero decimals kept.
        config.setNumberSeparator(gameConfig.getString(Key.NUMBER_SEPARATOR, "."));
        config.setGroupSeparator(gameConfig.getString(Key.GROUP_SEPARATOR, ""));
        config.setSignPrefix(gameConfig.getBoolean(Key.SIGN_PREFIX, true));
        config.setHideCurrencySign(gameConfig.getBoolean("hide_currency_sign", false));
        config.setKeepZeroDecimalNumber(gameConfig.getBoolean(Key.KEEP_ZERO_DECIMAL_NUMBER, true));
        config.setShortMoneyFormat(gameConfig.getBoolean("short_money_format", false));
        // A fresh format object replaces any earlier one on each parse and is then set up from the
        // short_number_format subsection.
        config.setShortNumberFormat(new ShortNumberFormatConfig());
        config.getShortNumberFormat().setup((JMObject) gameConfig.get("short_number_format"));
        config.setCurrencySeparator(gameConfig.getString("currencySeparator",""));
        // Defaults: 2 fraction digits, demo balance 100000, low balance 5000, currency code "usd"
        // with sign "$".
        config.setFraction(gameConfig.getInt("fraction", 2));
        config.setDemoBalance(gameConfig.getLong(Key.DEMO_BALANCE, 100000L));
        config.setLowBalance(gameConfig.getLong(Key.DEMO_LOW_BALANCE, 5000L));
        config.setDemoCurrencyCode(gameConfig.getString(Key.DEMO_CURRENCY_CODE, "usd"));
        config.setDemoCurrencySign(gameConfig.getString(Key.DEMO_CURRENCY_SIGN, "$"));
    }

    private void parseGameSettings(GameConfiguration config) {
        // Single-argument lookups give null for a missing key, which the required-key checks below
        // depend on; the analytics id simply stays null.
        config.setAnalyticsId(gameConfig.getString(Key.ANALYTICS_ID));
        config.setAllowDebug(gameConfig.getBoolean("allow_debug", false));
        // The debug subsection is read only when allow_debug is true.
        if (config.isAllowDebug()) {
            parseDebugSettings(config);
        }
        String gameCode = gameConfig.getString(Key.GAME_CODE);
        // missingPropertyError throws, so setGameCode is never reached with null while that method
        // keeps throwing.
        if (gameCode == null) {
            missingPropertyError(Key.GAME_CODE);
        }
        config.setGameCode(gameCode);
        config.setGameVersion(gameConfig.getString(Key.GAME_VERSION, "1.0"));
        config.setSettingsEnabled(gameConfig.getBoolean(Key.SETTINGS_ENABLED, false));
        config.setHelpEnabled(gameConfig.getBoolean(Key.HELP_ENABLED, true));
        config.setShowPaytableAsScene(gameConfig.getBoolean(Key.SHOW_PAYTABLE_AS_SCENE, false));
        config.setHelpBetLimitsPanelVisible(gameConfig.getBoolean(Key.HELP_BET_LIMITS_PANEL_VISIBLE, true));
        config.setHelpGameInfoVisible(gameConfig.getBoolean(Key.HELP_GAME_INFO_VISIBLE, true));
        config.setPaytableEnabled(gameConfig.getBoolean(Key.PAYTABLE_ENABLED, true));

        config.setJackpotSupported(gameConfig.getBoolean(Key.JACKPOT_SUPPORTED, false));
        config.setTurboModeSupported(gameConfig.getBoolean(Key.TURBO_MODE_SUPPORTED, false));
        // Read only for turbo-capable games, defaulting to true; otherwise the configuration keeps
        // its existing suggestion value.
        if (config.isTurboModeSupported()) {
            config.setTurboSuggestionEnabled(gameConfig.getBoolean("turbo_suggestion_enabled",true));
        }
        config.setFreeSpinsBonusSupported(gameConfig.getBoolean(Key.FREE_SPINS_BONUS_SUPPORTED, false));

        // The help URL defaults to a relative template path, while the paytable URL has no
        // default; each is set only when its feature is enabled.
        if (config.isHelpEnabled()) {
            config.setHelpUrl(gameConfig.getString(Key.HELP_URL, "../../translations/html/help_template.html"));
        }
        if (config.isPaytableEnabled()) {
            config.setPaytableUrl(gameConfig.getString(Key.PAYTABLE_URL));
        }
        String supportedOrientation = gameConfig.getString(Key.SUPPORTED_ORIENTATION);
        if (supportedOrientation != null) {
            // The text is upper-cased before Enum.valueOf, so "landscape" gives LANDSCAPE; a name
            // matching no constant throws IllegalArgumentException.
            config.setSupportedOrientation(GameConfiguration.SupportedOrientation.valueOf(supportedOrientation.toUpperCase()));
        } else {
            config.setSupportedOrientation(GameConfiguration.SupportedOrientation.LANDSCAPE);
        }
        config.setOrientationRatio(gameConfig.getFloat(Key.ORIENTATION_RATIO, 1f));

        String serverType = gameConfig.getString(Key.SERVER_TYPE);
        if (serverType == null) {
            missingPropertyError(Key.SERVER_TYPE);
        }
        // serverType.toUpperCase relies on the missing-key check above having thrown for a null
        // value.
        config.setServerType(GameConfiguration.ServerType.valueOf(serverType.toUpperCase()));
        // Defaults: awaiting delay 5000 and server timeout 30000.
        config.setAwaitingServerDelay(gameConfig.getInt(Key.AWAITING_SERVER_DELAY, 5000));
        config.setServerTimeout(gameConfig.getInt(Key.SERVER_TIMEOUT, 30000));

        // The nullable Integer lookup lets absent message ids leave the configuration's existing
        // values in place instead of writing a default.
        Integer gameLoginMessageId = gameConfig.getInt(Key.GAME_LOGIN_MGS_ID);
        if (gameLoginMessageId != null) {
            config.setGameLoginMessageId(gameLoginMessageId);
        }
        Integer gameLogoutMessageId = gameConfig.getInt(Key.GAME_LOGOUT_MGS_ID);
        if (gameLogoutMessageId != null) {
            config.setGameLogoutMessageId(gameLogoutMessageId);
        }

        // Written only when the key exists, so an absent key keeps whatever value the
        // configuration already holds.
        if (gameConfig.contains(Key.SHOW_PLATFORM_PANEL)) {
            config.setShowPlatformPanel(gameConfig.getBoolean(Key.SHOW_PLATFORM_PANEL, false));
        }
        config.setWaitClientStateNotification(gameConfig.getBoolean(Key.WAIT_CLIENT_STATE_NOTIFICATION, false));
        config.setHandleDisconnect(gameConfig.getBoolean(Key.HANDLE_DISCONNECT, true));

        config.setGameTechnology(gameConfig.getString(Key.GAME_TECHNOLOGY, "NGM-HTML5"));

        config.setUnlockedFeaturesSupported(gameConfig.getBoolean("unlocked_features_supported", false));

        // Converts the node into a list of strings, using a new ArrayList as the target
        // collection.
        config.setSupportedHelpBrands(JMM.stringCollection(gameConfig.get(Key.SUPPORTED_HELP_BRANDS), new ArrayList<>()));

        config.setDemoMaxWin(gameConfig.getLong(Key.DEMO_MAX_WIN, 0L));
    }

    private void parseDebugSettings(GameConfiguration config) {
        // The debug subsection is optional; without it both cheat patterns stay unset.
        JMObject debugConfig = (JMObject) gameConfig.get("debug");
        if (debugConfig != null) {
            config.setCheatsSplitPattern(debugConfig.getString("cheats.split-pattern"));
            config.setCheatsValidationPattern(debugConfig.getString("cheats.validation-pattern"));
        }
    }

    /**
     * Reads coin_sizes, which is required, as a list of longs, then the starting index, which
     * falls back to 0 when absent.
     */
    private void parseCoinSizes(GameConfiguration config) {
        List<Long> coinSizes = null;
        JMNode coinSizesNode = gameConfig.get(Key.COIN_SIZES);
        if (coinSizesNode == null) {
            coinSizes = null;
            missingPropertyError(Key.COIN_SIZES);
        } else {
            coinSizes = JMM.longCollection(coinSizesNode, new ArrayList<Long>());
        }
        config.setCoinSizes(coinSizes);
        
        Integer coinSizeIndex = gameConfig.getInt(Key.COIN_SIZE_INDEX);
        if (coinSizeIndex == null) {
            coinSizeIndex = 0;
        }
        config.setCoinIndex(coinSizeIndex);
    }

    /**
     * Throws an unchecked exception whose message names the key, for example: Missing "game_code"
     * property in game configuration.
     */
    protected void missingPropertyError(String propertyName) {
        throw new RuntimeException("Missing \"" + propertyName + "\" property in game configuration");
    }

    /**
     * An object node builds a new tween from its fields, a value node's text names an existing
     * animation resource, and a null node or any other node kind gives null.
     */
    public static TweenAnimation parseTween(JMNode node) {
        if (!JMHelper.isNull(node)) {
            if (JMHelper.isObject(node)) {
                return Animations.createAndSetupTween(JMM.toObject(node));
            }

            if (JMHelper.isValue(node)) {
                return Resources.getAnimation(JMHelper.asValue(node).asText());
            }
        }
        return null;
    }

    /**
     * A passed-in map is filled and returned, so several sections can be merged into one map; a
     * repeated key overwrites the earlier tween.
     */
    public static Map<String, TweenAnimation> parseTweens(JMNode node, Map<String, TweenAnimation> result) {
        if (result == null) {
            result = new HashMap<>();
        }

        JMObject object = JMHelper.asObject(node);
        // fields() is used as an untyped Iterable, hence the cast to Iterable<String>.
        for (String key : (Iterable<String>) object.fields()) {
            TweenAnimation tween = parseTween(object.get(key));
            // Fields whose value builds no tween are left out of the result instead of being
            // stored as null.
            if (tween != null) {
                result.put(key, tween);
            }
        }
        
        return result;
    }

    /**
     * Object nodes build an interpolator from their fields, value nodes are resolved by name
     * through the String overload, and any other node kind gives null.
     */
    public static Interpolator parseInterpolator(JMNode node) {
        if (JMHelper.isObject(node)) {
            return Animations.createAndSetupInterpolator(JMHelper.asObject(node));
        }
        if (JMHelper.isValue(node)) {
            return parseInterpolator(JMHelper.asValue(node).asText());
        }
        return null;
    }

    /**
     * A registered interpolator with this name wins; otherwise one is created with the name as its
     * type.
     */
    public static Interpolator parseInterpolator(String name) {
        Interpolator interpolator = Animations.getInterpolator(name);
        if (interpolator == null) {
            try {
                interpolator = Animations.createInterpolator(name);
            } catch (Throwable e) {
                Logger.warn("[ConfigurationParser] Cannot create interpolator with type " + name);
            }
        }
        return interpolator;
    }
}
