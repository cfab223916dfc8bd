/*
 * Keeps the running game's shared state in static fields, so every caller sees one configuration,
 * one set of regulations, one platform messenger and one player. The setters replace whole
 * objects, and setConfig also drops the cached money formatter so that the next getMoneyFormatter
 * call builds it from the new configuration. The formatAmount methods turn cents into text through
 * that formatter. blockUI and releaseUI keep a counter that drives the interaction flag in Events,
 * and the addDisposable methods record each registration so that dispose can remove them all.
 */
package com.bralevo.ngm.games.common4.core.context;

import com.bralevo.ngm.games.common4.core.model.GameData;
import com.bralevo.ngm.games.common4.core.model.Regulations;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.games.common4.core.utils.CommonMoneyFormatter;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.utils.storage.Storage;
import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.ObservableValue;
import com.bralevo.utils.binding.listeners.ChangeListener;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The running game: its configuration and regulations, the platform it talks to, the player's data and
 * settings, and the handlers that live as long as the game (dispose() removes them).
 */
public class GameContext {

    /**
     * The bet limits the game may use.
     */
    public static class Limits {
        public List<Long> getCoinSizes() {
            // Reads from whatever configuration is current at call time, and gives an empty list
            // when none is set, so callers need no null check.
            List<Long> sizes = config().getCoinSizes();
            return sizes == null ? Collections.<Long>emptyList() : sizes;
        }
    }

    /**
     * The player: the game data the platform keeps for them.
     */
    public static class User {
        /**
         * Final, so this one GameData lasts as long as the class does; its setters change what
         * gameData() returns.
         */
        private final GameData gameData = new GameData();

        public GameData getGameData() {
            return gameData;
        }
    }

    /**
     * The player's settings.
     */
    public static class Settings {
        /**
         * Held as a property so UI code can listen for turbo changes instead of polling isTurbo.
         */
        private final BooleanProperty turbo = new BooleanProperty();

        public BooleanProperty getTurboProperty() {
            return turbo;
        }

        public boolean isTurbo() {
            return turbo.getValue();
        }
    }

    /**
     * Named values the UI binds its texts to.
     */
    public static class DataBinding {
        private final Map<String, ObjectProperty<Object>> values = new HashMap<>();

        public ObjectProperty<Object> getProperty(String key) {
            // Creates the property on first request and stores it, so a binder that asks early and
            // a setter that comes later share one property: getProperty("win") and then
            // setValue("win", 5) updates the bound value.
            ObjectProperty<Object> p = values.get(key);
            if (p == null) {
                p = new ObjectProperty<>();
                values.put(key, p);
            }
            return p;
        }

        public void setValue(String key, Object value) {
            getProperty(key).setValue(value);
        }

        public Object getValue(String key) {
            // Reading an unknown key also creates an empty property for it.
            return getProperty(key).getValue();
        }
    }

    /**
     * Has a value before any setConfig call, so config() returns a default configuration until
     * then.
     */
    private static GameConfiguration config = new GameConfiguration();
    /**
     * Extra configuration objects keyed by their class, used through the Class overloads of config
     * and setConfig.
     */
    private static final Map<Class<?>, Object> configs = new HashMap<>();
    private static Regulations regulations = new Regulations();
    private static final Limits limits = new Limits();
    private static final User user = new User();
    private static final Settings settings = new Settings();
    private static final DataBinding dataBinding = new DataBinding();
    /**
     * Starts as the local messenger, so cp() and getStorage() have an object to use before the
     * platform sets its own.
     */
    private static IPlatformMessenger platform = new IPlatformMessenger.Local();
    private static final List<HandlerRegistration> disposables = new ArrayList<>();
    /**
     * Built lazily by getMoneyFormatter and cleared only by setConfig.
     */
    private static CommonMoneyFormatter formatter;
    /**
     * Count of blockUI calls not yet matched by releaseUI.
     */
    private static int uiBlocks;

    @SuppressWarnings("unchecked")
    public static <T extends GameConfiguration> T config() {
        // The cast is unchecked: if the caller asks for a subclass that the stored configuration
        // is not, a ClassCastException is thrown where the result is assigned.
        return (T) config;
    }

    public static void setConfig(GameConfiguration gameConfig) {
        config = gameConfig;
        formatter = null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T config(Class<T> type) {
        // Null when nothing was set for that class.
        return (T) configs.get(type);
    }

    public static <T> void setConfig(Class<T> type, T typeConfig) {
        // A second call for the same class replaces the first object.
        configs.put(type, typeConfig);
    }

    public static Regulations regulations() {
        return regulations;
    }

    public static void setRegulations(Regulations gameRegulations) {
        regulations = gameRegulations;
    }

    public static Limits limits() {
        return limits;
    }

    public static User user() {
        return user;
    }

    public static GameData gameData() {
        return user.getGameData();
    }

    public static Settings settings() {
        return settings;
    }

    public static DataBinding dataBinding() {
        return dataBinding;
    }

    /**
     * The platform hosting the game.
     */
    public static IPlatformMessenger cp() {
        return platform;
    }

    public static void setPlatformMessenger(IPlatformMessenger messenger) {
        platform = messenger;
    }

    // ---- money

    /**
     * The formatter of the configured currency: the demo currency, its sign unless hidden.
     */
    public static CommonMoneyFormatter getMoneyFormatter() {
        // The formatter is cached after the first call, so changing a money field on the current
        // configuration later does not reach it; only setConfig makes it rebuild.
        if (formatter == null) {
            GameConfiguration cfg = config;
            Map<String, String> signs = new HashMap<>();
            // With the sign hidden the map stays empty, so the formatter gets no sign for the
            // code.
            if (!cfg.isHideCurrencySign()) {
                // The key is the lower-cased code: code "USD" with sign "$" gives the entry usd ->
                // $.
                signs.put(cfg.getDemoCurrencyCode().toLowerCase(), cfg.getDemoCurrencySign());
            }
            formatter = new CommonMoneyFormatter(signs, cfg.getNumberSeparator(), cfg.getGroupSeparator(),
                    cfg.getDemoCurrencyCode(), cfg.getCurrencySeparator(), cfg.isKeepZeroDecimalNumber(),
                    cfg.isSignPrefix(), cfg.getFraction());
        }
        return formatter;
    }

    /**
     * An amount in cents as money text; shortened when the config asks for short money.
     */
    public static String formatAmount(long amountInCents) {
        CommonMoneyFormatter f = getMoneyFormatter();
        // The short format is checked against the current config on every call, not fixed when the
        // formatter was built.
        return config.isShortMoneyFormat() ? f.formatShort(amountInCents) : f.formatAmount(amountInCents);
    }

    public static String formatAmount(double amountInCents) {
        // Rounds to the nearest cent first: 199.5 gives 200, and 199.4 gives 199.
        return formatAmount(Math.round(amountInCents));
    }

    /**
     * An amount in cents as money text; a null flag keeps the configured choice, a false showSign leaves
     * the currency sign out.
     */
    public static String formatAmount(long amountInCents, Boolean keepZeros, Boolean showSign) {
        CommonMoneyFormatter f = getMoneyFormatter();
        // A null keepZeros falls back to the formatter's own setting.
        boolean keep = keepZeros == null ? f.isKeepZeros() : keepZeros;
        if (Boolean.FALSE.equals(showSign)) {
            // No sign means an empty sign string, and this branch never applies the short format.
            return f.formatAmount("", amountInCents, keep);
        }
        return config.isShortMoneyFormat() ? f.formatShort(amountInCents, keep) : f.formatAmount(amountInCents, keep);
    }

    // ---- UI blocking

    /**
     * Blocks interactions until as many releaseUI calls.
     */
    public static void blockUI() {
        // Each call adds one level and sets the flag again, even when interactions are already
        // blocked.
        uiBlocks++;
        Events.setInteractionsDisabled(true);
    }

    public static void releaseUI() {
        // A release at zero is ignored, and only the release that brings the count to zero turns
        // interactions back on, so two blocks need two releases.
        if (uiBlocks > 0 && --uiBlocks == 0) {
            Events.setInteractionsDisabled(false);
        }
    }

    public static boolean isUIBlocked() {
        return uiBlocks > 0;
    }

    // ---- handlers for the game's life

    public static <T extends Event> HandlerRegistration addDisposableHandler(Class<T> type, Handler<? super T> handler) {
        // Registered with Events and kept for dispose.
        return keep(Events.addHandler(type, handler));
    }

    public static <T> HandlerRegistration addDisposableListener(final ObservableValue<T> value, final ChangeListener<? super T> listener) {
        // The listener is attached at once, and the returned registration removes exactly this
        // listener from this value.
        value.addListener(listener);
        return keep(new HandlerRegistration() {
            @Override
            public void removeHandler() {
                value.removeListener(listener);
            }
        });
    }

    public static HandlerRegistration addDisposableListener(final Observable value, final InvalidationListener<? extends Observable> listener) {
        // Same as the overload above, for invalidation listeners.
        value.addListener(listener);
        return keep(new HandlerRegistration() {
            @Override
            public void removeHandler() {
                value.removeListener(listener);
            }
        });
    }

    private static HandlerRegistration keep(HandlerRegistration registration) {
        disposables.add(registration);
        // Returns the same registration, so a caller can also remove its handler early.
        return registration;
    }

    /**
     * Removes the handlers and listeners added for the game's life.
     */
    public static void dispose() {
        // Removes the registrations in the order they were added, then empties the list, so a
        // second dispose finds nothing to remove.
        for (HandlerRegistration r : disposables) {
            r.removeHandler();
        }
        disposables.clear();
    }

    public static Storage getStorage() {
        // Asks the current platform on each call, so the storage follows setPlatformMessenger.
        return platform.getStorage();
    }
}
