/*
 * Fills a SlotGameConfiguration from a tree-structured game configuration object after the base
 * parser has done its own pass. parse runs a fixed sequence of section parsers. Each one reads
 * fields named in the nested Key interface and stores typed values, defaults or empty collections
 * through the configuration's setters. Several steps read values that an earlier step stored, so
 * the sequence matters: engine settings feed the fixed-lines and selected-lines defaults, settings
 * feed the maximum coins per line, and lines feed selected lines. A static factory, shared by
 * every parser instance, lets callers register subclasses for animations and win levels before
 * parsing.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.utils.SilentTypeFactory;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.Animations;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.Animations.SymbolFrame;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.InsufficientBalanceBehavior;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.MathPattern;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.WinCalculatorBehavior;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.WinLevel;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.Payout;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.Paytable;
import com.bralevo.ngm.games.common4.slot.project.Features;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.Unit;
import com.bralevo.ngm.uicore.common.UnitInsets;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ui.WebColor;
import com.bralevo.utils.log.Logger;
import com.bralevo.utils.reflection.TypeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each section parser is protected and is reached from parse (win levels from the animations
 * step), so overriding one method changes how that single section is read without touching the
 * others.
 */
public class SlotConfigurationParser extends ConfigurationParser {

    /**
     * Static and shared by all instances, so a class registered here affects every parser and has
     * to be registered before parse runs to take effect.
     */
    private static TypeFactory<Object> elementsFactory = SilentTypeFactory.forClass(Object.class);

    public SlotConfigurationParser(JMObject<JMNode> gameConfig) {
        super(gameConfig);
    }

    /**
     * Sets the class that createWinLevel instantiates for every entry of win_panel.levels;
     * register it before parsing.
     */
    public static <T extends SlotGameConfiguration.WinLevel> void registerWinLevel(Class<T> winLevelClass) {
        elementsFactory.register(Key.EL_WIN_LEVEL, winLevelClass);
    }

    /**
     * The cast is unchecked, so a mismatch between the caller's T and the registered class only
     * shows up where the result is used.
     */
    public static <T extends SlotGameConfiguration.WinLevel> T createWinLevel() {
        return (T) elementsFactory.create(Key.EL_WIN_LEVEL);
    }

    /**
     * Sets the class that parse asks for through createAnimations before filling the animations
     * section.
     */
    public static <T extends SlotGameConfiguration.Animations> void registerAnimations(Class<T> animationsClass) {
        elementsFactory.register(Key.EL_ANIMATIONS, animationsClass);
    }

    /**
     * Whatever this yields is passed straight to parseAnimationsSettings, which falls back to a
     * plain Animations when it receives null.
     */
    public static <T extends SlotGameConfiguration.Animations> T createAnimations() {
        return (T) elementsFactory.create(Key.EL_ANIMATIONS);
    }

    protected String DEFAULT_RANGES_KEY = "win_ranges.default";

    /**
     * The base pass runs first, then the sections in a set order. Engine settings must come before
     * settings and before the initial bet, because fixed_lines and selected_lines take their
     * defaults from the math pattern. Settings must come before the initial bet because
     * max_coins_per_line is honoured only when the coins multiplier is supported.
     */
    public void parse(SlotGameConfiguration configuration) {
        super.parse(configuration);
        parseEngineSettings(configuration);
        parseSpecSymbolCombinations(configuration);
        parseSymbolAnimations(configuration);
        parseSettings(configuration);
        parseDisplay(configuration);
        parseSymbols(configuration);
        parseReels(configuration);
        parseLines(configuration);
        // parse lines before parsing coins, since coin parsing relies on lines regarding pattern
        parseInitialBet(configuration);
        parsePaytable(configuration);
        parseReelsConfig(configuration);
        parseReelsRotationConfig(configuration);
        parseAnimationsSettings(configuration, createAnimations());
        parsePromoMessages(configuration);
        parseSoundsSettings(configuration);
        parseSymbolsTransform(configuration);
    }

    /**
     * Builds a symbol-to-quantity map from the array entries. A repeated symbol keeps the last
     * quantity: for example, [{symbol:10,quantity:3},{symbol:10,quantity:4}] gives {10:4}. When
     * the array is absent, an empty map is stored, not null.
     */
    protected void parseSpecSymbolCombinations(SlotGameConfiguration configuration) {
        Map<Integer, Integer> specSymbolCombinations = new HashMap<>();

        JMArray arr = gameConfig.get(Key.SPEC_SYMBOL_COMBINATIONS);
        if(arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                JMObject obj = (JMObject) arr.get(i);

                int symbol = obj.getInt(Key.SPEC_SYMBOL);
                int quantity = obj.getInt(Key.SPEC_SYMBOL_QUANTITY);

                specSymbolCombinations.put(symbol, quantity);
            }
        }

        configuration.setSpecSymbolCombinations(specSymbolCombinations);
    }

    /**
     * Enum names are upper-cased before Enum.valueOf, so "paylines" selects PAYLINES, and a name
     * that matches no constant makes valueOf throw IllegalArgumentException. When the engine
     * section is absent, none of these four settings is touched.
     */
    protected void parseEngineSettings(SlotGameConfiguration configuration) {
        JMObject engine = gameConfig.get("engine");
        if (engine != null) {
            String mathPattern = engine.getString("math_pattern");
            if (mathPattern != null)
                configuration.setMathPattern(MathPattern.valueOf(mathPattern.toUpperCase()));
            String winCalculatorBehavior = engine.getString("win_calculator_behavior");
            if (winCalculatorBehavior != null)
                configuration.setWinCalculatorBehavior(WinCalculatorBehavior.valueOf(winCalculatorBehavior.toUpperCase()));
            configuration.setCheckOriginalSymbols(engine.getBoolean("check_original_symbols", false));
            configuration.setGlobalSort(engine.getBoolean("global_sort", false));
        }
        // Each field of the features object becomes a Feature built by the shared feature provider
        // and is stored under its field key. A feature whose configuration gives no name takes the
        // key as its name, so both maps and lookups by name line up.
        Map<String, Feature> features = new HashMap<>();
        JMObject<JMNode> confFeatures = gameConfig.get("features");
        if (confFeatures != null) {
            for (String key : confFeatures.fields()) {
                Feature feature = Features.getFeatureProvider().createAndSetup(JMM.toObject(confFeatures.get(key)));
                if(feature.getName() == null){
                    feature.setName(key);
                }
                features.put(key, feature);
            }
        }
        configuration.setFeatures(features);
    }

    /**
     * Produces one SymbolAnimations per array entry, keyed by its symbol. A later entry for the
     * same symbol replaces the earlier one, and an absent array yields an empty map.
     */
    protected void parseSymbolAnimations(SlotGameConfiguration configuration) {
        JMArray arr = gameConfig.get(Key.SYMBOL_ANIMATIONS);
        Map<Integer, SymbolAnimations> symbolAnimations = new HashMap<>();
        if(arr != null){
            for(int i=0; i< arr.size(); i++){
                JMObject<JMNode> obj = JMM.toObject(arr.get(i));

                Integer symbol = obj.getInt(Key.ANIMATION_SYMBOL);
                // Reports a missing symbol through the base parser's error path; parsing of the
                // entry continues here with a null symbol.
                if(symbol == null) missingPropertyError("symbol_animations - symbol");

                Map<String, SymbolAnimations.Entry> animationEntries = new HashMap<>();
                // Every field of the entry object becomes an Entry, set up from that field's node
                // and stored under the field name.
                for(String key : obj.fields()){
                    SymbolAnimations.Entry entry = new SymbolAnimations.Entry();
                    entry.setup(obj.get(key));
                    entry.setKey(key);
                    animationEntries.put(key, entry);
                }

                symbolAnimations.put(symbol, new SymbolAnimations(symbol, animationEntries));
            }
        }
        configuration.setSymbolAnimations(symbolAnimations);
    }

    /**
     * Both behavior fields use the InsufficientBalanceBehavior enum, with case-insensitive names,
     * and default to SPIN when their key is absent.
     */
    protected void parseSettings(SlotGameConfiguration configuration) {
        String insufficientBalanceBehavior = gameConfig.getString(Key.INSUFFICIENT_BALANCE_BEHAVIOR);
        configuration.setInsufficientBalanceBehavior(insufficientBalanceBehavior != null ?
                InsufficientBalanceBehavior.valueOf(insufficientBalanceBehavior.toUpperCase()) :
                InsufficientBalanceBehavior.SPIN
        );
        String betLimitBehavior = gameConfig.getString(Key.BET_LIMIT_BEHAVIOR);
        configuration.setBetLimitBehavior(betLimitBehavior != null ?
                InsufficientBalanceBehavior.valueOf(betLimitBehavior.toUpperCase()) :
                InsufficientBalanceBehavior.SPIN
        );
        configuration.setCoinsMultiplierSupported(gameConfig.getBoolean(Key.COINS_MULTIPLIER_SUPPORTED, false));
        configuration.setCoinSizeSupported(gameConfig.getBoolean(Key.COIN_SIZE_SUPPORTED, true));
        // Defaults to fixed lines for every math pattern except PAYLINES, so it depends on
        // parseEngineSettings having already stored the pattern.
        configuration.setFixedLines(
                gameConfig.getBoolean(Key.FIXED_LINES, configuration.getMathPattern() != MathPattern.PAYLINES)
        );
        configuration.setBetMaxSupported(gameConfig.getBoolean(Key.BET_MAX_SUPPORTED, false));
        configuration.setTotalBetSupported(gameConfig.getBoolean("total_bet_supported", false));
        configuration.setBalanceAlwaysOnTop(gameConfig.getBoolean(Key.BALANCE_ALWAYS_ON_TOP, false));
        // The hold delay defaults to 1000 when btn_hold_delay is absent; bet controls expansion
        // defaults to FIRST_LOAD.
        configuration.setBtnHoldDelay(gameConfig.getInt("btn_hold_delay", 1000));
        String betControlsExpanded = gameConfig.getString("bet_controls_expanded");
        configuration.setBetControlsExpanded(betControlsExpanded != null ?
                SlotGameConfiguration.BetControlsExpanded.valueOf(betControlsExpanded.toUpperCase()) :
                SlotGameConfiguration.BetControlsExpanded.FIRST_LOAD
        );

        // The UI config object comes from the configuration and is set up in place, only when a ui
        // section exists.
        if(gameConfig.contains("ui")) {
            configuration.getUIConfig().setup(JMHelper.asObject(gameConfig.get("ui")));
        }

        // A fresh TurboModeConfig is always installed, so a configuration without turbo-mode still
        // gets one in its default state.
        configuration.setTurbo(new TurboModeConfig());
        if(gameConfig.contains("turbo-mode")) {
            configuration.getTurbo().setup(gameConfig.get("turbo-mode"));
        }
        if(gameConfig.contains("turbo_popup")) {
            configuration.getTurboPopup().setup(JMHelper.asObject(gameConfig.get("turbo_popup")));
        }
    }

    /**
     * Chooses one of three shapes, by priority: an array reels_layout, then reel_matrix, then
     * separate display_height and display_width. Only the last branch reports missing properties.
     */
    protected void parseDisplay(SlotGameConfiguration configuration) {
        if(gameConfig.isArray(Key.REELS_LAYOUT)) {
            JMArray rels = gameConfig.get(Key.REELS_LAYOUT);
            // Builds a jagged array with one row per reel. For example, [[0,1,2],[3,4]] gives rows
            // of length 3 and 2, so reels may differ in height.
            int[][] reelsLayout = new int[rels.size()][];
            for(int i=0;i<rels.size();i++){
                JMArray reel = (JMArray) rels.get(i);
                reelsLayout[i] = new int[reel.size()];
                for(int k=0;k<reel.size();k++){
                    reelsLayout[i][k] = reel.getInt(k);
                }
            }
            configuration.setReelsLayout(reelsLayout);
        } else if(gameConfig.contains(Key.REEL_MATRIX) ) {
            configuration.setReelSymbolsMatrix(JMM.intArray(gameConfig.get(Key.REEL_MATRIX)));
        } else {
            // Height and width are checked independently, so a configuration missing both reports
            // each key separately.
            Integer height = gameConfig.getInt(Key.DISPLAY_HEIGHT);
            if(height != null)
                configuration.setDisplayHeight(height);
            else
                missingPropertyError(Key.DISPLAY_HEIGHT);

            Integer width = gameConfig.getInt(Key.DISPLAY_WIDTH);
            if(width != null)
                configuration.setDisplayWidth(width);
            else
                missingPropertyError(Key.DISPLAY_WIDTH);
        }

        // init_display_height may be an array, taken as is, or a single number that is repeated
        // for every reel.
        JMNode initDisplay = gameConfig.get("init_display_height");
        if(!JMHelper.isNull(initDisplay)) {
            if(JMHelper.isArray(initDisplay)){
                configuration.setInitDisplayHeight(JMM.intArray(initDisplay));

            } else if(JMHelper.isValue(initDisplay)) {
                // The reel count comes from the display width or, when that is null, from the
                // length of the reel matrix. If neither is known, the scalar form is ignored.
                Integer width = configuration.getDisplayWidth();
                if(width == null && configuration.getReelSymbolsMatrix() != null){
                    width = configuration.getReelSymbolsMatrix().length;
                }
                if(width != null) {
                    Integer initHeight = JMHelper.asValue(initDisplay).asInt();
                    // With 5 reels and a value of 3, this produces [3,3,3,3,3].
                    int[] initHeightArr = new int[width];
                    Arrays.fill(initHeightArr, initHeight);
                    configuration.setInitDisplayHeight(initHeightArr);
                }
            }
        }

        // Animated symbols are shown by default, and the reel stop line defaults to 1.
        configuration.setHideAnimatedSymbols(gameConfig.getBoolean(Key.HIDE_ANIMATED_SYMBOLS, false));
        configuration.setReelStopLine(gameConfig.getInt(Key.REEL_STOP_LINE, 1));
    }

    /**
     * Stores every symbol by id and groups symbol ids by payout id. Combined-symbol support is
     * true as soon as any symbol pays as a different id.
     */
    protected void parseSymbols(SlotGameConfiguration configuration) {
        JMArray symbolsArr = gameConfig.get(Key.SYMBOLS);
        Map<Integer, Symbol> symbols = new HashMap<>();
        Map<Integer, List<Integer>> payoutSymbolsMap = new HashMap<>();
        if (symbolsArr != null) {
            boolean combined = false;
            for (int i = 0; i < symbolsArr.size(); i++) {
                Symbol symbol = createSymbol((JMObject) symbolsArr.get(i));
                // A symbol whose payout id differs from its own id shares payouts with another
                // symbol, which is what marks the set as combined.
                if (symbol.getId() != symbol.getPayoutId()) {
                    combined = true;
                }
                symbols.put(symbol.getId(), symbol);
                // Builds payout id to symbol ids. Symbols {id 1, payout 1} and {id 11, payout 1}
                // give {1:[1,11]}, so both pay as symbol 1.
                List<Integer> symbolIds = payoutSymbolsMap.get(symbol.getPayoutId());
                if(symbolIds == null) {
                    symbolIds = new ArrayList<>();
                    payoutSymbolsMap.put(symbol.getPayoutId(), symbolIds);
                }
                symbolIds.add(symbol.getId());
            }
            configuration.setCombinedSymbolsSupported(combined);
        } else {
            Logger.error("[SlotConfigurationParser] Cannot find symbols configuration");
            configuration.setCombinedSymbolsSupported(gameConfig.getBoolean(Key.COMBINED_SYMBOLS_SUPPORTED, false));
        }
        configuration.setSymbols(symbols);
        configuration.setPayoutSymbols(payoutSymbolsMap);

        // Symbols count as ordered when any two have different order values. Orders 0,0,3 set the
        // flag on the first mismatch, while all-equal orders never set it; the flag is only ever
        // set to true here.
        int order = -1;
        for(Integer key: symbols.keySet()){
            Symbol symbol = symbols.get(key);
            if(order != -1 && order != symbol.getOrder()) {
                configuration.setSymbolsOrdered(true);
                break;
            }
            order = symbol.getOrder();
        }
        // The wild id is read without a default, so it stays null when symbols.wildId is absent.
        configuration.setWildSymbolId(gameConfig.getInt(Key.WILD_SYMBOL_ID));
    }

    /**
     * The payout id defaults to the symbol's own id, the group to an empty string and the order to
     * 0, so a minimal entry with only an id still builds a symbol that pays as itself.
     */
    protected static Symbol createSymbol(JMObject<JMNode> symbolObj) {
        Integer id = symbolObj.getInt(Key.SYMBOL_ID);
        Integer payoutId = symbolObj.getInt(Key.SYMBOL_PAYOUT_ID, id);
        String sysname = symbolObj.getString(Key.SYMBOL_SYSNAME);
        String group = symbolObj.getString(Key.SYMBOL_GROUP, "");
        String slice = symbolObj.getString(Key.SYMBOL_SLICE);
        int order = symbolObj.getInt(Key.SYMBOL_ORDER, 0);
        String layerName = symbolObj.getString(Key.SYMBOL_LAYER);

        Symbol symbol = new Symbol(id, payoutId, sysname, group, slice, order, layerName);
        symbol.setAnimated(symbolObj.getBoolean(Key.SYMBOL_ANIMATED));
        symbol.setFramed(symbolObj.getBoolean(Key.SYMBOL_FRAMED));
        return symbol;
    }

    /**
     * Groups reels by their type string in array order, so two entries of the same type become
     * reels 0 and 1 of that type's list. When the array is missing, an error is logged and an
     * empty map is stored.
     */
    protected void parseReels(SlotGameConfiguration configuration) {
        JMArray reelsArr = gameConfig.get(Key.REELS);
        Map<String, List<Reel>> reels = new HashMap<>();
        if(reelsArr != null) {
            for (int i = 0; i < reelsArr.size(); i++) {
                JMObject obj = (JMObject) reelsArr.get(i);
                // Each reel's strip is the integer array under symbols inside the reel entry.
                int[] reelSymbols = JMM.intArray(obj.get(Key.REEL_SYMBOLS));

                String type = obj.getString(Key.REEL_TYPE);
                if(type == null) missingPropertyError("reels type");

                List<Reel> typeReels = reels.get(type);
                if(typeReels == null){
                    typeReels = new ArrayList<>();
                    reels.put(type, typeReels);
                }

                typeReels.add(new Reel(reelSymbols));
            }
        } else {
            Logger.error("[SlotConfigurationParser] Cannot find reels configuration");
        }

        configuration.setReels(reels);
    }

    /**
     * Accepts either a plain array of paylines or an object of named payline sets. When lines is
     * neither, no paylines are stored here.
     */
    protected void parseLines(SlotGameConfiguration configuration) {
        if(gameConfig.isArray(Key.PAYLINES)) {
            List<Payline> lines = new ArrayList<>();
            JMArray<JMObject> linesArr = gameConfig.get(Key.PAYLINES);

            for (JMObject lineObj : linesArr) {
                lines.add(new Payline(lineObj));
            }
            configuration.setPaylines(lines);

        } else if(gameConfig.isObject(Key.PAYLINES)){
            JMObject<JMNode> linesObject = gameConfig.get(Key.PAYLINES);
            Map<String, List<Payline>> linesMap = new HashMap<>();
            // Only array-valued fields become payline sets; a string field such as the default
            // selector is skipped in this loop.
            for (String key : linesObject.fields()){
                if(linesObject.isArray(key)) {
                    List<Payline> linesList = new ArrayList<>();
                    JMArray<JMObject> lines = linesObject.get(key);
                    for(JMObject lineObj : lines){
                        linesList.add(new Payline(lineObj));
                    }
                    linesMap.put(key, linesList);
                }
            }
            // When no set is named #default, the #default field's string (default "regular") picks
            // the set, which is then also stored under #default. For example, {regular:[...],
            // bonus:[...], "#default":"bonus"} makes the bonus set the active paylines.
            if(linesMap.containsKey(Key.DEFAULT)) {
                configuration.setPaylines(linesMap.get(Key.DEFAULT));
            } else {
                String defKey = linesObject.getString(Key.DEFAULT, "regular");
                linesMap.put(Key.DEFAULT, linesMap.get(defKey));
                configuration.setPaylines(linesMap.get(defKey));
            }
            configuration.setLinesMap(linesMap);
        }
    }

    /**
     * Reads the starting coins per line (default 1) and whether the server may supply coins per
     * line (default true).
     */
    protected void parseInitialBet(SlotGameConfiguration configuration) {
        configuration.setCoinsPerLine(gameConfig.getInt(Key.COINS_PER_LINE, 1));
        configuration.setServerCoinsPerLineSupported(gameConfig.getBoolean(Key.COINS_PER_LINE_GAME, true));

        Integer maxCPL = gameConfig.getInt(Key.MAX_COINS_PER_LINE);
        // The configured maximum applies only when the coins multiplier is supported. Otherwise
        // the maximum equals coins per line: coins_per_line 2 with max_coins_per_line 10 and no
        // multiplier gives a maximum of 2.
        if(maxCPL != null && configuration.isCoinsMultiplierSupported()) {
            configuration.setMaxCoinsPerLine(maxCPL);
        } else {
            configuration.setMaxCoinsPerLine(configuration.getCoinsPerLine());
        }

        // By default a PAYLINES game selects every payline and any other pattern selects 1, which
        // needs the paylines stored by parseLines.
        configuration.setSelectedLines(gameConfig.getInt(Key.SELECTED_LINES,
                configuration.getMathPattern() == MathPattern.PAYLINES ? configuration.getPaylines().size() : 1));

        // The total bet multiplier defaults to 1, leaving the bet unscaled.
        configuration.setTotalBetMultiplier(gameConfig.getFloat("total_bet_multiplier", 1f));
    }

    /**
     * Each paytable entry is set up as a Payout and added in array order; without the array, an
     * empty Paytable is stored.
     */
    protected void parsePaytable(SlotGameConfiguration configuration) {
        JMArray<JMObject> paytableArr = gameConfig.get(Key.PAYTABLE);

        Paytable paytable = new Paytable();
        if(paytableArr != null) {
            for(JMObject payoutObj : paytableArr){
                Payout payout = new Payout();
                payout.setup(payoutObj);
                paytable.addPayout(payout);
            }
        }

        configuration.setPaytable(paytable);
    }

    /**
     * Without a reels.config section, an empty object is passed to setup, so ReelsConfiguration
     * keeps its own defaults and a config object is always stored.
     */
    protected void parseReelsConfig(SlotGameConfiguration configuration) {
        JMObject reelsConfig = gameConfig.contains("reels.config") ?
                JMM.toObject(gameConfig.get("reels.config")) : new JMBasicObject<>();
        ReelsConfiguration config = new ReelsConfiguration();
        config.setup(reelsConfig);
        configuration.setReelsConfig(config);
    }

    /**
     * When the section is absent, the method only warns and adds nothing to the rotation map.
     */
    protected void parseReelsRotationConfig(SlotGameConfiguration configuration) {
        JMArray<JMObject> reelsRotationArr = gameConfig.get(Key.REELS_ROTATION);

        if(reelsRotationArr == null) {
            Logger.warn("[SlotConfigurationParser] Reels Rotation section is missing in configuration");
            return;
        }

        for (JMObject reelsRotationObj : reelsRotationArr) {
            JMObject<JMNode> reelsRotationConfig = JMM.toObject(reelsRotationObj);
            // Instances come from the configuration, so it decides their concrete type. They are
            // stored by id, and a later entry with the same id replaces the earlier one.
            ReelsRotationConfig rotationConfig = configuration.createReelsRotationConfigurations();
            rotationConfig.setup(reelsRotationConfig);
            configuration.getReelsRotationConfigurations().put(rotationConfig.getId(), rotationConfig);
        }
    }

    /**
     * Fills the animations object, falling back to a plain Animations and an empty section when
     * either is missing, so every setting below gets its default.
     */
    protected void parseAnimationsSettings(SlotGameConfiguration configuration, Animations animations) {
        if(animations == null) {
            animations = new Animations();
        }

        JMObject obj = gameConfig.get("animations");
        if(obj == null)
            obj = new JMBasicObject<>();

        // Registered on the configuration before setup, so the configuration holds the same
        // instance that is filled in below.
        configuration.setAnimationsConfig(animations);
        animations.setup(obj);

        if(obj.contains("symbol_animation.default")) {
            SymbolAnimations.Entry defaultSymbolAnimation = new SymbolAnimations.Entry();
            defaultSymbolAnimation.setup(obj.get("symbol_animation.default"));
            animations.setDefaultSymbolAnimation(defaultSymbolAnimation);
        }

        // A new frame is always installed, so an earlier frame is never kept when symbol_frame is
        // absent.
        SymbolFrame symbolFrame = new SymbolFrame();
        animations.setSymbolFrame(symbolFrame);
        if(obj.contains("symbol_frame")) {
            // The object form sets back, front and no-win layers plus options; any other value is
            // taken as the front layer alone.
            if(obj.isObject("symbol_frame")) {
                JMObject multiSymbolFrame = (JMObject) obj.get("symbol_frame");
                symbolFrame.setBack(multiSymbolFrame.get("back"));
                symbolFrame.setFront(multiSymbolFrame.get("front"));
                symbolFrame.setNoWinBack(multiSymbolFrame.get("no_win_back"));
                symbolFrame.setNoWinFront(multiSymbolFrame.get("no_win_front"));

                // Join is read only when present, with the frame's current value as fallback, so
                // SymbolFrame's own default is kept otherwise.
                if(multiSymbolFrame.contains("join")) {
                    symbolFrame.setJoin(multiSymbolFrame.getBoolean("join", symbolFrame.isJoin()));
                }

                if(multiSymbolFrame.contains("insets")) {
                    symbolFrame.setInsets(new UnitInsets(multiSymbolFrame.get("insets")));
                }

                // Rectangles are keyed by their symbol id; entries without a symbol are skipped,
                // and a repeated symbol keeps the last rectangle.
                if(multiSymbolFrame.contains("rectangles")) {
                    JMArray rectanglesArr = JMHelper.asArray(multiSymbolFrame.get("rectangles"));
                    for(int i=0; i<rectanglesArr.size(); i++){
                        Integer symbol = ((JMObject)rectanglesArr.get(i)).getInt("symbol");
                        if(symbol != null) {
                            Rectangle rectangle = new Rectangle();
                            rectangle.setup((JMObject) rectanglesArr.get(i));
                            symbolFrame.getRectangles().put(symbol, rectangle);
                        }
                    }
                }

            } else  {
                symbolFrame.setFront(obj.get("symbol_frame"));
            }
        }

        animations.setSymbolFrameDisabled(obj.getBoolean("symbol_frame.disabled", false));

        String overlayColor = obj.getString("reels_overlay_color");
        // A missing overlay color stays null instead of being parsed.
        animations.setReelsOverlayColor(overlayColor == null ? null : WebColor.parse(overlayColor));
        animations.setAnimateLockedReels(obj.getBoolean("animate_locked_reels", false));
        animations.setAnimateAllSymbols(obj.getBoolean("animate_all_symbols", true));
        // Durations are integers; the all-lines and toggle durations default to 1000 and 800,
        // while the free-game toggle defaults to 400.
        animations.setAllLinesDuration(obj.getInt("all_lines_duration", 1000));
        animations.setLineToggleDuration(obj.getInt("toggle.duration", 800));
        animations.setFastLineToggleDuration(obj.getInt("toggle.duration.fast", 800));
        animations.setLineToggleInFG(obj.getInt("toggle.duration.fg", 400));
        animations.setToggleByLineNumber(obj.getBoolean("toggle.sort_by_line_number", false));
        animations.setMatchToggleDurToWinSound(obj.getBoolean("toggle.match_to_win_sound", false));
        animations.setWinAnimationDelay(obj.getInt("win_animation_delay", 500));
        animations.setFeatureOutroDelay(obj.getInt("feature_outro_delay", 1500));
        animations.setFiveOfAKindPause(obj.getInt("5oak_pause", 0));
        animations.setFiveOfAKindDisabled(obj.getBoolean("5oak_disabled", false));
        animations.setTurboWinAnimations(obj.getBoolean("turbo_win_animations", true));
        animations.setTurboLinesPause(obj.getInt("turbo_lines_pause", 500));
        // The big win level defaults to 5, and a background is built only when big_win_background
        // is present and not null.
        animations.setBigWinLevel(obj.getInt("big_win_level", 5));
        if(JMHelper.isNotNull(obj.get("big_win_background"))) {
            animations.setBigWinBackground(new Background(obj.get("big_win_background")));
        }
        animations.setUpdateBalanceAfterTickup(obj.getBoolean("update_balance_after_tickup", false));
        animations.setHideLines(obj.getBoolean("hide_lines", false));

        // A missing reel_stop object is replaced by an empty one, so the three flags below fall
        // back to false, true and true.
        JMObject reelStop = (JMObject) obj.get("reel_stop");
        if (reelStop == null) reelStop = new JMBasicObject<>();
        animations.setInterruptOnFeatureMiss(reelStop.getBoolean("interrupt_on_feature_miss", false));
        animations.setInterruptOnReelsStop(reelStop.getBoolean("interrupt_on_reels_stop", true));
        animations.setReelStopClip(reelStop.getBoolean("clip", true));

        animations.setBetControlsDuration(obj.getInt("bet_controls.duration", 400));
        animations.setAutoplayDuration(obj.getInt("autoplay.duration", 400));
        animations.setDefaultSlideDuration(obj.getInt("slide.duration", 400));

        animations.setInfoMsgHideDuration(obj.getInt("info_msg.hide_duration", 1000));

        // win_panel.levels is either one array of levels or an object of named arrays stored in
        // the win levels map; non-array fields in the object form are ignored.
        JMNode winLevels = obj.get("win_panel.levels");
        if(JMHelper.isArray(winLevels)) {
            animations.setWinLevels(parseWinLevels(JMM.toArray(winLevels)));
        } else if(JMHelper.isObject(winLevels)) {
            JMObject<JMNode> winLevelsObj = JMM.toObject(winLevels, false);
            for (String key : winLevelsObj.fields()) {
                JMNode winLevelsArr = winLevelsObj.get(key);
                if(JMHelper.isArray(winLevelsArr)) {
                    animations.getWinLevelsMap().put(key, parseWinLevels(JMM.toArray(winLevelsArr)));
                }
            }
        }

        // A position string without a unit is parsed as pixels; without the key, the big win sits
        // at 50 percent.
        if(obj.contains("win_panel.big_win_position")){
            animations.setBigWinPosition(UnitValue.parse(obj.getString("win_panel.big_win_position"), Unit.PX));
        } else {
            animations.setBigWinPosition(new UnitValue(50, Unit.PERCENT));
        }

        animations.setWinShowDuration(obj.getInt("win_panel.show_duration", 800));
        animations.setWinHideDuration(obj.getInt("win_panel.hide_duration", 400));
        animations.setWinPanelPause(obj.getInt("win_panel.pause", 300));
        animations.setWinLabelPosition(obj.getInt("win_label.reel_index", 0));
        animations.setSkipWinByClick(obj.getBoolean("win_panel.skip_by_click", false));
    }

    /**
     * Each entry is instantiated through createWinLevel, so a registered subclass is used, and
     * stored by its id. A repeated id keeps the last level.
     */
    protected Map<Integer, WinLevel> parseWinLevels(JMArray<JMObject<JMNode>> winLevelsArr) {
        Map<Integer, WinLevel> winLevels = new HashMap<>();
        for (JMObject winLevelsObj : winLevelsArr) {
            JMObject<JMNode> winLevelObj = JMM.toObject(winLevelsObj);
            WinLevel winLevel = createWinLevel();
            winLevel.setup(winLevelObj);
            winLevels.put(winLevelObj.getInt("id"), winLevel);
        }
        return winLevels;
    }

    /**
     * The promo messages object comes from the configuration and is set up in place only when the
     * section exists.
     */
    protected void parsePromoMessages(SlotGameConfiguration configuration) {
        if(gameConfig.contains("promo_messages")) {
            configuration.getPromoMsgs().setup(JMHelper.asObject(gameConfig.get("promo_messages")));
        }
    }

    protected void parseSoundsSettings(SlotGameConfiguration configuration) {
        // An empty fallback object makes each sound flag take its default: sync and anticipation
        // stop on, scheduled stop sounds off, offset 0.
        JMObject sound = gameConfig.get("sound", new JMBasicObject());
        configuration.setSyncReelsSpinSound(sound.getBoolean("sync_reels_spin_sound", true));
        configuration.setStopReelsSpinOnAnticipation(sound.getBoolean("stop_reels_spin_on_anticipation", true));
        configuration.setScheduleReelStopSounds(sound.getBoolean("schedule_reel_stop_sounds", false));
        configuration.setReelStopSoundsOffset(sound.getInt("reel_stop_sounds_offset", 0));
    }

    /**
     * Leaves the transform config in its default state unless symbols-transformation is present.
     */
    protected void parseSymbolsTransform(SlotGameConfiguration configuration){
        if(gameConfig.contains("symbols-transformation")) {
            configuration.getSymbolsTransformConfig().setup(gameConfig.get("symbols-transformation"));
        }
    }

    /**
     * Field names looked up in the configuration object. Dotted names such as reels.rotation are
     * passed as a single key to the node lookups.
     */
    public interface Key {

        /**
         * Used both as the map key for the active payline set and as the field that names that
         * set.
         */
        String DEFAULT = "#default";

        //Root section
        String REELS = "reels";
        String REEL_SYMBOLS = "symbols";
        String REEL_TYPE = "type";
        String REELS_ROTATION = "reels.rotation";
        String REEL_ID = "id";
        String REEL_SPEED = "speed";
        String REEL_DIRECTIONS = "directions";
        String REEL_MATRIX = "reel_matrix";
        String PAYLINES = "lines";
        String PAYLINE_DEFINITION = "definition";
        String PAYLINE_ID = "id";
        String PAYLINE_MULTIPLIER = "multiplier";
        String PAYTABLE = "paytable";
        String SYMBOLS = "symbols";
        String SYMBOL_ANIMATIONS = "symbol_animations";
        String SPEC_SYMBOL_COMBINATIONS = "spec_symbol_combinations";
        // Spec symbol combinations info
        String SPEC_SYMBOL = "symbol";
        String SPEC_SYMBOL_QUANTITY = "quantity";
        String WILD_SYMBOL_ID = "symbols.wildId";
        // -------- common for all sections
        String SYMBOL_ID = "id";
        String SYMBOL_PAYOUT_ID = "payout_id";
        String SYMBOL_SLICE = "slice";
        String SYMBOL_SYSNAME = "sysname";
        String SYMBOL_GROUP = "group";
        String SYMBOL_ORDER = "order";
        String SYMBOL_ANIMATED = "animated";
        String SYMBOL_FRAMED = "framed";
        // Symbol layer info
        String SYMBOL_LAYER = "layer";

        // Symbol animation info
        String ANIMATION_SYMBOL = "symbol";

        // reel stop  animation delay
        String REEL_STOP_ANIMATION_DELAY = "reel_stop_animation_delay";


        //Settings section

        //   Display part
        String DISPLAY_WIDTH = "display_width";
        String DISPLAY_HEIGHT = "display_height";
        String REELS_LAYOUT = "reels_layout";
        String HIDE_ANIMATED_SYMBOLS = "hide_animated_symbols";
        String REEL_STOP_LINE = "reel_stop_line";

        //   Main section
        String COINS_PER_LINE = "coins_per_line";
        String COINS_PER_LINE_GAME = "coins_per_line_game";
        String COINS_MULTIPLIER_SUPPORTED = "coins_multiplier_supported";
        String MAX_COINS_PER_LINE = "max_coins_per_line";
        String SELECTED_LINES = "selected_lines";
        String BET_MAX_SUPPORTED = "bet_max_supported";
        String FIXED_LINES = "fixed_lines";
        String INSUFFICIENT_BALANCE_BEHAVIOR = "insufficient_balance_behavior";
        String BET_LIMIT_BEHAVIOR = "bet_limit_behavior";

        //   Other
        String BALANCE_ALWAYS_ON_TOP = "balance_always_on_top";
        String COIN_SIZE_SUPPORTED = "coin_size_supported";
        String COMBINED_SYMBOLS_SUPPORTED = "combined_symbols_supported";

        //Animations
        String EL_ANIMATIONS = "animations";
        String EL_WIN_LEVEL = "win_level";
        //  anticipation
        String ANTICIPATION_PARAM = "anticipation";
        String ANT_DURATION = "duration";
        String ANT_START_SPEED = "start_speed";
        String ANT_END_SPEED = "end_speed";
        String ANT_ACC_DURATION = "acc_duration";
        //  tilt
        String TILT_DURATION = "tilt_duration";
        String TILT_SIZE = "tilt_size";
        String FORCE_END_TILT = "force_end_tilt";
        String END_TILT_SPEED = "end_tilt_speed";
        //  timings
        String NEXT_REEL_START_DELAY = "next_reel_start_delay";
        String NEXT_REEL_STOP_DELAY = "next_reel_stop_delay";
        String FIRST_REEL_DURATION = "first_reel_duration";
        String START_TILT_DELAY = "start_tilt_delay";


    }
}
