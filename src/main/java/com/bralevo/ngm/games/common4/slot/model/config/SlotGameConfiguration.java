/*
 * Holds the parsed settings of a slot game as one mutable bean that extends GameConfiguration:
 * reels, symbols, paylines, paytable, bet rules, feature flags, and animation and UI timings.
 * setup builds a SlotConfigurationParser on the given config object and passes this instance to
 * it. The nested WinLevel and UIConfig types read their own config sections in their own setup
 * methods. Animations.setup is empty, so Animations values arrive only through its setters. The
 * constructor creates most collections and sub-configs up front, while features, animationsConfig,
 * turbo, reelsConfig, paytable, linesCosts, symbolAnimations and specSymbolCombinations stay null
 * until a setter fills them.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPaytable;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.UnitInsets;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.reflection.Dynamic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotGameConfiguration extends GameConfiguration {

    /**
     * Stored by setBetControlsExpanded. The constructor gives it no default, so
     * getBetControlsExpanded returns null until a value is set.
     */
    public enum BetControlsExpanded {
        ALWAYS,
        FIRST_LOAD,
        NEVER
    }

    /**
     * The constructor sets NORMAL as the default, so getWinCalculatorBehavior is never null unless
     * a caller explicitly stores null.
     */
    public enum WinCalculatorBehavior {
        NORMAL,
        REVERSE,
        BIDIRECTIONAL
    }

    /**
     * The constructor sets PAYLINES as the default for mathPattern.
     */
    public enum MathPattern {
        PAYLINES,
        ALL_WAYS,
        CASCADING
    }

    /**
     * Used by two separate fields, insufficientBalanceBehavior and betLimitBehavior. Neither has a
     * default, so both read null until set.
     */
    public enum InsufficientBalanceBehavior {
        SPIN,
        BET_INCREASE,
        BET_CHANGE,
        SERVER_MANAGED
    }

    /**
     * Settings for one win level, read from a config object: a scale point, a pause, an array of
     * delays, and raw config nodes for any of the Animation kinds that are present.
     */
    @Dynamic(Dynamic.Type.INHERITORS)
    public static class WinLevel implements Configurable<JMObject<JMNode>> {

        /**
         * Each constant maps to the config key "animation." followed by its lower-cased name. For
         * example, FAST_SHOW is read from "animation.fast_show" and FINAL_STATE from
         * "animation.final_state".
         */
        public enum Animation {
            SHOW, FAST_SHOW, HIDE, CANCEL, FINAL_STATE, MINIMIZE, MAXIMIZE, CLEAR
        }

        /**
         * setup passes a point of (1,1) to JMM.point2D as the fallback value for the "scale"
         * entry.
         */
        private IPoint2D scale;
        private int pause;
        /**
         * Can hold null, and getDelay guards against that, but getDelays returns the array as
         * stored.
         */
        private int[] delays;
        /**
         * Keeps the unparsed config nodes. A tween is built from the node only when getAnimation
         * is called.
         */
        private Map<Animation, JMNode> animations;

        @Override
        public void setup(JMObject<JMNode> config) {
            // Setters are used rather than direct field writes, so a subclass that overrides a
            // setter also sees the values from setup.
            setScale(JMM.point2D(config.get("scale"), new Point2D(1,1)));
            setDelays(JMM.intArray(config.get("delays")));
            setPause(config.getInt("pause", 0));
            // Only keys present in config are put into the map, so a missing animation has no
            // entry rather than an entry mapped to null. The EnumMap keeps entries in the enum's
            // declaration order.
            Map<Animation, JMNode> animationsMap = new EnumMap<Animation, JMNode>(Animation.class);
            for (Animation animation : Animation.values()) {
                // Locale-less toLowerCase works for these constants because they contain only
                // ASCII letters and underscores.
                String key = "animation." + animation.name().toLowerCase();
                if (config.contains(key)) {
                    animationsMap.put(animation, config.get(key));
                }
            }
            // A fresh map replaces any earlier one, so calling setup twice drops animations that
            // the second config does not contain.
            setAnimations(animationsMap);
        }

        public IPoint2D getScale() {
            return scale;
        }

        public void setScale(IPoint2D scale) {
            this.scale = scale;
        }

        public int getPause() {
            return pause;
        }

        public void setPause(int pause) {
            this.pause = pause;
        }

        /**
         * Returns 0 when delays is null or the index falls outside the array. For example, with
         * delays {100, 200}, index 1 gives 200 while index 2 and index -1 both give 0.
         */
        public int getDelay(int index) {
            return (delays != null && index >= 0 && index < delays.length)? delays[index] : 0;
        }

        public int[] getDelays() {
            return delays;
        }

        public void setDelays(int[] delays) {
            this.delays = delays;
        }

        /**
         * Parses the stored node again on every call, with no caching. An Animation missing from
         * the map makes this pass null to ConfigurationParser.parseTween. animations must have
         * been set by setup or setAnimations first, because it is null before then and get would
         * throw.
         */
        public TweenAnimation getAnimation(Animation animation) {
            return ConfigurationParser.parseTween(animations.get(animation));
        }

        public Map<Animation, JMNode> getAnimations() {
            return animations;
        }

        public void setAnimations(Map<Animation, JMNode> animations) {
            this.animations = animations;
        }
    }

    /**
     * A bag of timing values and flags for reel, line, win and big-win presentation. Its setup
     * method ignores the config, so every value here is whatever its setters last stored, or the
     * field default.
     */
    @Dynamic(Dynamic.Type.INHERITORS)
    public static class Animations implements Configurable<JMObject<JMNode>> {

        /**
         * Frame images drawn around symbols. It has back and front nodes, separate no-win
         * variants, insets and integer-keyed rectangles. It has no setup method and is filled only
         * through setters.
         */
        public static class SymbolFrame {
            private JMNode back;
            private JMNode front;
            private UnitInsets insets;
            /**
             * The constructor creates this as an empty map, so getRectangles is non-null unless
             * setRectangles(null) is called.
             */
            private Map<Integer, Rectangle> rectangles;
            private JMNode noWinBack;
            private JMNode noWinFront;
            /**
             * The only field here that defaults to true. The other booleans and references start
             * false or null.
             */
            private boolean join = true;

            public SymbolFrame() {
                rectangles = new HashMap<>();
            }

            public JMNode getBack() {
                return back;
            }

            public void setBack(JMNode back) {
                this.back = back;
            }

            public JMNode getFront() {
                return front;
            }

            public void setFront(JMNode front) {
                this.front = front;
            }

            public JMNode getNoWinBack() {
                return noWinBack;
            }

            public void setNoWinBack(JMNode noWinBack) {
                this.noWinBack = noWinBack;
            }

            public JMNode getNoWinFront() {
                return noWinFront;
            }

            public void setNoWinFront(JMNode noWinFront) {
                this.noWinFront = noWinFront;
            }

            public boolean isJoin() {
                return join;
            }

            public void setJoin(boolean join) {
                this.join = join;
            }

            public UnitInsets getInsets() {
                return insets;
            }

            public void setInsets(UnitInsets insets) {
                this.insets = insets;
            }

            /**
             * Returns true as soon as either the back or front node is set. The content of the
             * nodes is not inspected.
             */
            public boolean isImage() {
                return back != null || front != null;
            }

            /**
             * Works the same way as isImage, but for the no-win pair. A frame can have no-win
             * images without normal ones, and the reverse.
             */
            public boolean hasNoWinImage() {
                return noWinBack != null || noWinFront != null;
            }

            public Map<Integer, Rectangle> getRectangles() {
                return rectangles;
            }

            public void setRectangles(Map<Integer, Rectangle> rectangles) {
                this.rectangles = rectangles;
            }
        }

        private boolean animateAllSymbols;
        private boolean animateLockedReels;
        private boolean interruptOnFeatureMiss;
        private boolean interruptOnReelsStop;
        private boolean reelStopClip;
        private boolean updateBalanceAfterTickup;
        private boolean hideLines;
        private SymbolAnimations.Entry defaultSymbolAnimation;
        /**
         * Null until setSymbolFrame is called. symbolFrameDisabled is a separate flag, so a frame
         * can be configured and still marked disabled.
         */
        private SymbolFrame symbolFrame;
        private boolean symbolFrameDisabled;
        /**
         * A boxed Integer, so null means no overlay color was set, which is distinct from a color
         * value of 0.
         */
        private Integer reelsOverlayColor;
        /**
         * All the int durations and delays below default to 0 when their setter is never called.
         * infoMsgHideDuration is the only exception.
         */
        private int allLinesDuration;
        private int lineToggleDuration;
        private int fastLineToggleDuration;
        private int lineToggleInFG;
        private boolean toggleByLineNumber;
        private boolean matchToggleDurToWinSound;
        private int winAnimationDelay;
        private int featureOutroDelay;
        private int fiveOfAKindPause;
        private boolean fiveOfAKindDisabled;
        private boolean turboWinAnimations;
        private int turboLinesPause;
        private int bigWinLevel;
        private Background bigWinBackground;
        private int betControlsDuration;
        private int autoplayDuration;
        /**
         * Win levels grouped by a string key, each group keyed by an Integer. getWinLevels and
         * setWinLevels both work on the group stored under "regular".
         */
        private Map<String, Map<Integer, WinLevel>> winLevelsMap;
        private int defaultSlideDuration;
        private UnitValue bigWinPosition;
        private int winShowDuration;
        private int winHideDuration;
        private int winPanelPause;
        private int winLabelPosition;
        private boolean skipWinByClick;
        /**
         * Defaults to 1000, the only non-zero numeric default in this class.
         */
        private int infoMsgHideDuration = 1000;

        public Animations() {
            winLevelsMap = new HashMap<>();
        }

        /**
         * Ignores its argument and leaves every field unchanged. Values must come from the
         * setters.
         */
        @Override
        public void setup(JMObject<JMNode> config) {
        }

        public boolean isAnimateLockedReels() {
            return animateLockedReels;
        }

        public void setAnimateLockedReels(boolean animateLockedReels) {
            this.animateLockedReels = animateLockedReels;
        }

        public boolean isAnimateAllSymbols() {
            return animateAllSymbols;
        }

        public void setAnimateAllSymbols(boolean animateAllSymbols) {
            this.animateAllSymbols = animateAllSymbols;
        }

        public boolean isInterruptOnFeatureMiss() {
            return interruptOnFeatureMiss;
        }

        public void setInterruptOnFeatureMiss(boolean interruptOnFeatureMiss) {
            this.interruptOnFeatureMiss = interruptOnFeatureMiss;
        }

        public boolean isInterruptOnReelsStop() {
            return interruptOnReelsStop;
        }

        public void setInterruptOnReelsStop(boolean interruptOnReelsStop) {
            this.interruptOnReelsStop = interruptOnReelsStop;
        }

        public boolean isReelStopClip() {
            return reelStopClip;
        }

        public void setReelStopClip(boolean reelStopClip) {
            this.reelStopClip = reelStopClip;
        }

        public boolean isUpdateBalanceAfterTickup() {
            return updateBalanceAfterTickup;
        }

        public void setUpdateBalanceAfterTickup(boolean updateBalanceAfterTickup) {
            this.updateBalanceAfterTickup = updateBalanceAfterTickup;
        }

        public boolean isHideLines() {
            return hideLines;
        }

        public void setHideLines(boolean hideLines) {
            this.hideLines = hideLines;
        }

        public SymbolAnimations.Entry getDefaultSymbolAnimation() {
            return defaultSymbolAnimation;
        }

        public void setDefaultSymbolAnimation(SymbolAnimations.Entry defaultSymbolAnimation) {
            this.defaultSymbolAnimation = defaultSymbolAnimation;
        }

        public SymbolFrame getSymbolFrame() {
            return symbolFrame;
        }

        public void setSymbolFrame(SymbolFrame symbolFrame) {
            this.symbolFrame = symbolFrame;
        }

        public boolean isSymbolFrameDisabled() {
            return symbolFrameDisabled;
        }

        public void setSymbolFrameDisabled(boolean symbolFrameDisabled) {
            this.symbolFrameDisabled = symbolFrameDisabled;
        }

        public Integer getReelsOverlayColor() {
            return reelsOverlayColor;
        }

        public void setReelsOverlayColor(Integer reelsOverlayColor) {
            this.reelsOverlayColor = reelsOverlayColor;
        }

        public int getAllLinesDuration() {
            return allLinesDuration;
        }

        public void setAllLinesDuration(int allLinesDuration) {
            this.allLinesDuration = allLinesDuration;
        }

        public int getLineToggleDuration() {
            return lineToggleDuration;
        }

        public void setLineToggleDuration(int lineToggleDuration) {
            this.lineToggleDuration = lineToggleDuration;
        }

        public int getFastLineToggleDuration() {
            return fastLineToggleDuration;
        }

        public void setFastLineToggleDuration(int fastLineToggleDuration) {
            this.fastLineToggleDuration = fastLineToggleDuration;
        }

        public int getWinAnimationDelay() {
            return winAnimationDelay;
        }

        public void setWinAnimationDelay(int winAnimationDelay) {
            this.winAnimationDelay = winAnimationDelay;
        }

        public int getFeatureOutroDelay() {
            return featureOutroDelay;
        }

        public void setFeatureOutroDelay(int featureOutroDelay) {
            this.featureOutroDelay = featureOutroDelay;
        }

        public int getFiveOfAKindPause() {
            return fiveOfAKindPause;
        }

        public void setFiveOfAKindPause(int fiveOfAKindPause) {
            this.fiveOfAKindPause = fiveOfAKindPause;
        }

        public boolean isFiveOfAKindDisabled() {
            return fiveOfAKindDisabled;
        }

        public void setFiveOfAKindDisabled(boolean fiveOfAKindDisabled) {
            this.fiveOfAKindDisabled = fiveOfAKindDisabled;
        }

        public boolean isTurboWinAnimations() {
            return turboWinAnimations;
        }

        public void setTurboWinAnimations(boolean turboWinAnimations) {
            this.turboWinAnimations = turboWinAnimations;
        }

        public int getTurboLinesPause() {
            return turboLinesPause;
        }

        public void setTurboLinesPause(int turboLinesPause) {
            this.turboLinesPause = turboLinesPause;
        }

        public int getBigWinLevel() {
            return bigWinLevel;
        }

        public void setBigWinLevel(int bigWinLevel) {
            this.bigWinLevel = bigWinLevel;
        }

        public Background getBigWinBackground() {
            return bigWinBackground;
        }

        public void setBigWinBackground(Background bigWinBackground) {
            this.bigWinBackground = bigWinBackground;
        }

        public int getBetControlsDuration() {
            return betControlsDuration;
        }

        public void setBetControlsDuration(int betControlsDuration) {
            this.betControlsDuration = betControlsDuration;
        }

        public int getAutoplayDuration() {
            return autoplayDuration;
        }

        public void setAutoplayDuration(int autoplayDuration) {
            this.autoplayDuration = autoplayDuration;
        }

        public int getDefaultSlideDuration() {
            return defaultSlideDuration;
        }

        public void setDefaultSlideDuration(int defaultSlideDuration) {
            this.defaultSlideDuration = defaultSlideDuration;
        }

        public int getInfoMsgHideDuration() {
            return infoMsgHideDuration;
        }

        public void setInfoMsgHideDuration(int infoMsgHideDuration) {
            this.infoMsgHideDuration = infoMsgHideDuration;
        }

        public int getLineToggleInFG() {
            return lineToggleInFG;
        }

        public void setLineToggleInFG(int lineToggleInFG) {
            this.lineToggleInFG = lineToggleInFG;
        }

        public boolean isToggleByLineNumber() {
            return toggleByLineNumber;
        }

        public void setToggleByLineNumber(boolean toggleByLineNumber) {
            this.toggleByLineNumber = toggleByLineNumber;
        }

        public boolean isMatchToggleDurToWinSound() {
            return matchToggleDurToWinSound;
        }

        public void setMatchToggleDurToWinSound(boolean matchToggleDurToWinSound) {
            this.matchToggleDurToWinSound = matchToggleDurToWinSound;
        }

        /**
         * Returns the "regular" group, or null when nothing has been stored under that key. This
         * throws if setWinLevelsMap has replaced the map with null.
         */
        public Map<Integer, WinLevel> getWinLevels() {
            return getWinLevelsMap().get("regular");
        }

        /**
         * Writes into the current winLevelsMap, so a later setWinLevelsMap call discards this
         * group unless the new map also has a "regular" entry.
         */
        public void setWinLevels(Map<Integer, WinLevel> winLevels) {
            getWinLevelsMap().put("regular", winLevels);
        }

        public Map<String, Map<Integer, WinLevel>> getWinLevelsMap() {
            return winLevelsMap;
        }

        /**
         * Replaces the whole map, including the "regular" group used by getWinLevels and
         * setWinLevels.
         */
        public void setWinLevelsMap(Map<String, Map<Integer, WinLevel>> winLevelsMap) {
            this.winLevelsMap = winLevelsMap;
        }

        public UnitValue getBigWinPosition() {
            return bigWinPosition;
        }

        public void setBigWinPosition(UnitValue bigWinPosition) {
            this.bigWinPosition = bigWinPosition;
        }

        public int getWinShowDuration() {
            return winShowDuration;
        }

        public void setWinShowDuration(int winShowDuration) {
            this.winShowDuration = winShowDuration;
        }

        public int getWinHideDuration() {
            return winHideDuration;
        }

        public void setWinHideDuration(int winHideDuration) {
            this.winHideDuration = winHideDuration;
        }

        public int getWinPanelPause() {
            return winPanelPause;
        }

        public void setWinPanelPause(int winPanelPause) {
            this.winPanelPause = winPanelPause;
        }

        public int getWinLabelPosition() {
            return winLabelPosition;
        }

        public void setWinLabelPosition(int winLabelPosition) {
            this.winLabelPosition = winLabelPosition;
        }

        public boolean isSkipWinByClick() {
            return skipWinByClick;
        }

        public void setSkipWinByClick(boolean skipWinByClick) {
            this.skipWinByClick = skipWinByClick;
        }
    }

    /**
     * UI options read from a config object: two flags and an optional "paytable" subsection, which
     * is delegated to the owned PaytableUIConfig.
     */
    public static class UIConfig implements Configurable<JMObject<JMNode>> {

        private boolean demoNotificationDisabled;
        private boolean customMenuButtons;
        /**
         * Created up front, so setup can configure it in place and getPaytable is non-null unless
         * setPaytable(null) is called.
         */
        private PaytableUIConfig paytable = new PaytableUIConfig();

        public UIConfig() {
        }

        public void setup(JMObject<JMNode> config) {
            // The current field value is passed as the getBoolean fallback, so a key missing from
            // config leaves the flag as it was, false on a fresh instance.
            setDemoNotificationDisabled(config.getBoolean("demo_notification_disabled", demoNotificationDisabled));
            setCustomMenuButtons(config.getBoolean("custom_menu_buttons", customMenuButtons));

            // The subsection is applied only when the key exists. Otherwise paytable keeps
            // whatever state it already had. JMHelper.asObject turns the node into the object form
            // that PaytableUIConfig.setup takes.
            if(config.contains("paytable")) {
                paytable.setup(JMHelper.asObject(config.get("paytable")));
            }
        }

        public boolean isDemoNotificationDisabled() {
            return demoNotificationDisabled;
        }

        public void setDemoNotificationDisabled(boolean demoNotificationDisabled) {
            this.demoNotificationDisabled = demoNotificationDisabled;
        }

        public boolean isCustomMenuButtons() {
            return customMenuButtons;
        }

        public void setCustomMenuButtons(boolean customMenuButtons) {
            this.customMenuButtons = customMenuButtons;
        }

        public PaytableUIConfig getPaytable() {
            return paytable;
        }

        public void setPaytable(PaytableUIConfig paytable) {
            this.paytable = paytable;
        }
    }

    /**
     * Null until setSpecSymbolCombinations is called. The constructor does not create it.
     */
    private Map<Integer, Integer> specSymbolCombinations;
    /**
     * Symbol animations keyed by an Integer, and null until set.
     */
    private Map<Integer, SymbolAnimations> symbolAnimations;
    private SymbolsTransformConfig symbolsTransformConfig;
    private Animations animationsConfig;
    private boolean syncReelsSpinSound;
    /**
     * Defaults to true. It is the only boolean field of the outer class with a true default.
     */
    private boolean stopReelsSpinOnAnticipation = true;
    private boolean scheduleReelStopSounds;
    private int reelStopSoundsOffset;
    private boolean gameFlowEventsDisabled;

    private WinCalculatorBehavior winCalculatorBehavior;
    private boolean globalSort;
    private boolean symbolsOrdered;
    private boolean checkOriginalSymbols;
    private boolean combinedSymbolsSupported;
    private int reelStopLine;
    private int[] reelSymbolsMatrix;
    private int[] initDisplayHeight;
    private int[][] reelsLayout;
    /**
     * Boxed, so null stands for no wild symbol having been set.
     */
    private Integer wildSymbolId;
    private boolean fixedLines;
    /**
     * maxCoinsPerLine, selectedLines and coinsPerLine are boxed Integers, so each stays null until
     * set instead of reading as 0.
     */
    private Integer maxCoinsPerLine;
    private Integer selectedLines;
    /**
     * A primitive double, so it reads 0.0 until setTotalBetMultiplier is called.
     */
    private double totalBetMultiplier;
    private Integer coinsPerLine;

    private InsufficientBalanceBehavior insufficientBalanceBehavior;
    private InsufficientBalanceBehavior betLimitBehavior;
    /**
     * Null until setFeatures is called. isAutoplaySupported and isFreeSpinsBonusSupported read
     * entries from it directly and need it filled before they are called.
     */
    private Map<String, Feature> features;
    private boolean coinsMultiplierSupported;
    private boolean serverCoinsPerLineSupported;
    private boolean coinSizeSupported;
    private boolean betMaxSupported;
    private boolean totalBetSupported;
    private boolean balanceAlwaysOnTop;
    private int btnHoldDelay;
    private BetControlsExpanded betControlsExpanded;
    private Integer displayWidth;
    private Integer displayHeight;
    private boolean hideAnimatedSymbols;

    /**
     * Reels grouped under string keys. The constructor creates an empty map.
     */
    private Map<String, List<Reel>> reels;
    private Map<Integer, Symbol> symbols;
    private Map<Integer, List<Integer>> payoutSymbols;
    private List<Payline> paylines;
    /**
     * Payline lists grouped under string keys, kept alongside the flat paylines list. Both start
     * empty.
     */
    private Map<String, List<Payline>> linesMap;
    /**
     * May stay null. getLinesCost checks for that and falls back accordingly.
     */
    private Map<Integer, Long> linesCosts;
    private IPaytable paytable;
    /**
     * Starts empty. createReelsRotationConfigurations builds instances but does not add them to
     * this map.
     */
    private Map<String, ReelsRotationConfig> reelsRotationConfigurations;
    private TurboModeConfig turbo;
    private ReelsConfiguration reelsConfig;
    private PromoMessagesConfig promoMsgs;
    private MathPattern mathPattern;

    private TurboPopupConfig turboPopup;
    private UIConfig uiConfig;

    /**
     * Sets defaults before any parsing. The sub-configs and collections created here are non-null
     * from the start, which lets callers and setup work with them without null checks. Every other
     * reference field stays null.
     */
    public SlotGameConfiguration() {
        symbolsTransformConfig = new SymbolsTransformConfig();
        turboPopup = new TurboPopupConfig();
        promoMsgs = new PromoMessagesConfig();
        mathPattern = MathPattern.PAYLINES;
        winCalculatorBehavior = WinCalculatorBehavior.NORMAL;
        symbols = new HashMap<>();
        payoutSymbols = new HashMap<>();
        reels = new HashMap<>();
        paylines = new ArrayList<>();
        linesMap = new HashMap<>();
        reelsRotationConfigurations = new HashMap<>();
        uiConfig = new UIConfig();
    }

    /**
     * Builds a new SlotConfigurationParser on config for each call and hands it this instance to
     * fill. Defaults set in the constructor stay in place for anything the parser does not set.
     */
    public void setup(JMObject<JMNode> config) {
        new SlotConfigurationParser(config).parse(this);
    }

    public Map<Integer, Integer> getSpecSymbolCombinations() {
        return specSymbolCombinations;
    }

    public void setSpecSymbolCombinations(Map<Integer, Integer> specSymbolCombinations) {
        this.specSymbolCombinations = specSymbolCombinations;
    }

    public Map<Integer, SymbolAnimations> getSymbolAnimations() {
        return symbolAnimations;
    }

    public void setSymbolAnimations(Map<Integer, SymbolAnimations> symbolAnimations) {
        this.symbolAnimations = symbolAnimations;
    }

    public PromoMessagesConfig getPromoMsgs() {
        return promoMsgs;
    }

    public void setPromoMsgs(PromoMessagesConfig promoMsgs) {
        this.promoMsgs = promoMsgs;
    }

    public MathPattern getMathPattern() {
        return mathPattern;
    }

    public void setMathPattern(MathPattern mathPattern) {
        this.mathPattern = mathPattern;
    }

    public WinCalculatorBehavior getWinCalculatorBehavior() {
        return winCalculatorBehavior;
    }

    public void setWinCalculatorBehavior(WinCalculatorBehavior winCalculatorBehavior) {
        this.winCalculatorBehavior = winCalculatorBehavior;
    }

    public boolean isGlobalSort() {
        return globalSort;
    }

    public void setGlobalSort(boolean globalSort) {
        this.globalSort = globalSort;
    }

    public Map<String, Feature> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, Feature> features) {
        this.features = features;
    }

    public Integer getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(Integer displayWidth) {
        this.displayWidth = displayWidth;
    }

    public Integer getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(Integer displayHeight) {
        this.displayHeight = displayHeight;
    }

    public Map<String, List<Reel>> getReels() {
        return reels;
    }

    public void setReels(Map<String, List<Reel>> reels) {
        this.reels = reels;
    }

    public Map<Integer, Symbol> getSymbols() {
        return symbols;
    }

    public void setSymbols(Map<Integer, Symbol> symbols) {
        this.symbols = symbols;
    }

    public Map<Integer, List<Integer>> getPayoutSymbols() {
        return payoutSymbols;
    }

    public void setPayoutSymbols(Map<Integer, List<Integer>> payoutSymbols) {
        this.payoutSymbols = payoutSymbols;
    }

    public boolean isSymbolsOrdered() {
        return symbolsOrdered;
    }

    public void setSymbolsOrdered(boolean symbolsOrdered) {
        this.symbolsOrdered = symbolsOrdered;
    }

    public boolean isCheckOriginalSymbols() {
        return checkOriginalSymbols;
    }

    public void setCheckOriginalSymbols(boolean checkOriginalSymbols) {
        this.checkOriginalSymbols = checkOriginalSymbols;
    }

    public boolean isCombinedSymbolsSupported() {
        return combinedSymbolsSupported;
    }

    public void setCombinedSymbolsSupported(boolean combinedSymbolsSupported) {
        this.combinedSymbolsSupported = combinedSymbolsSupported;
    }

    public boolean isHideAnimatedSymbols() {
        return hideAnimatedSymbols;
    }

    public void setHideAnimatedSymbols(boolean hideAnimatedSymbols) {
        this.hideAnimatedSymbols = hideAnimatedSymbols;
    }

    public int getReelStopLine() {
        return reelStopLine;
    }

    public void setReelStopLine(int reelStopLine) {
        this.reelStopLine = reelStopLine;
    }

    public int[] getReelSymbolsMatrix() {
        return reelSymbolsMatrix;
    }

    public void setReelSymbolsMatrix(int[] reelSymbolsMatrix) {
        this.reelSymbolsMatrix = reelSymbolsMatrix;
    }

    public int[] getInitDisplayHeight() {
        return initDisplayHeight;
    }

    public void setInitDisplayHeight(int[] initDisplayHeight) {
        this.initDisplayHeight = initDisplayHeight;
    }

    public int[][] getReelsLayout() {
        return reelsLayout;
    }

    public void setReelsLayout(int[][] reelsLayout) {
        this.reelsLayout = reelsLayout;
    }

    public InsufficientBalanceBehavior getInsufficientBalanceBehavior() {
        return insufficientBalanceBehavior;
    }

    public void setInsufficientBalanceBehavior(InsufficientBalanceBehavior insufficientBalanceBehavior) {
        this.insufficientBalanceBehavior = insufficientBalanceBehavior;
    }

    public InsufficientBalanceBehavior getBetLimitBehavior() {
        return betLimitBehavior;
    }

    public void setBetLimitBehavior(InsufficientBalanceBehavior betLimitBehavior) {
        this.betLimitBehavior = betLimitBehavior;
    }

    public int getBtnHoldDelay() {
        return btnHoldDelay;
    }

    public void setBtnHoldDelay(int btnHoldDelay) {
        this.btnHoldDelay = btnHoldDelay;
    }

    public Integer getMaxCoinsPerLine() {
        return maxCoinsPerLine;
    }

    public void setMaxCoinsPerLine(Integer maxCoinsPerLine) {
        this.maxCoinsPerLine = maxCoinsPerLine;
    }

    public Integer getCoinsPerLine() {
        return coinsPerLine;
    }

    public void setCoinsPerLine(Integer coinsPerLine) {
        this.coinsPerLine = coinsPerLine;
    }

    public Integer getSelectedLines() {
        return selectedLines;
    }

    public void setSelectedLines(Integer selectedLines) {
        this.selectedLines = selectedLines;
    }

    public double getTotalBetMultiplier() {
        return totalBetMultiplier;
    }

    public void setTotalBetMultiplier(double totalBetMultiplier) {
        this.totalBetMultiplier = totalBetMultiplier;
    }

    public boolean isCoinsMultiplierSupported() {
        return coinsMultiplierSupported;
    }

    public void setCoinsMultiplierSupported(boolean coinsMultiplierSupported) {
        this.coinsMultiplierSupported = coinsMultiplierSupported;
    }

    public boolean isServerCoinsPerLineSupported() {
        return serverCoinsPerLineSupported;
    }

    public void setServerCoinsPerLineSupported(boolean serverCoinsPerLineSupported) {
        this.serverCoinsPerLineSupported = serverCoinsPerLineSupported;
    }

    public boolean isCoinSizeSupported() {
        return coinSizeSupported;
    }

    public void setCoinSizeSupported(boolean coinSizeSupported) {
        this.coinSizeSupported = coinSizeSupported;
    }

    public boolean isBetMaxSupported() {
        return betMaxSupported;
    }

    public void setBetMaxSupported(boolean betMaxSupported) {
        this.betMaxSupported = betMaxSupported;
    }

    public boolean isTotalBetSupported() {
        return totalBetSupported;
    }

    public void setTotalBetSupported(boolean totalBetSupported) {
        this.totalBetSupported = totalBetSupported;
    }

    public boolean isBalanceAlwaysOnTop() {
        return balanceAlwaysOnTop;
    }

    public void setBalanceAlwaysOnTop(boolean balanceAlwaysOnTop) {
        this.balanceAlwaysOnTop = balanceAlwaysOnTop;
    }

    public List<Payline> getPaylines() {
        return paylines;
    }

    public void setPaylines(List<Payline> paylines) {
        this.paylines = paylines;
    }

    public Map<String, List<Payline>> getLinesMap() {
        return linesMap;
    }

    public void setLinesMap(Map<String, List<Payline>> linesMap) {
        this.linesMap = linesMap;
    }

    public Map<Integer, Long> getLinesCosts() {
        return linesCosts;
    }

    public void setLinesCosts(Map<Integer, Long> linesCosts) {
        this.linesCosts = linesCosts;
    }

    // Falls back to the number of lines when no cost is configured for it
    public Integer getLinesCost(int lines) {
        // Example with linesCosts {20 -> 25}: getLinesCost(20) returns 25, while getLinesCost(10)
        // finds no entry and returns 10. A stored Long is narrowed with intValue, so a cost
        // outside the int range wraps around.
        if (getLinesCosts() != null) {
            Long cost = getLinesCosts().get(lines);
            if (cost != null) {
                return cost.intValue();
            }
        }
        return lines;
    }

    public IPaytable getPaytable() {
        return paytable;
    }

    public void setPaytable(IPaytable paytable) {
        this.paytable = paytable;
    }

    public Integer getWildSymbolId() {
        return wildSymbolId;
    }

    public void setWildSymbolId(Integer wildSymbolId) {
        this.wildSymbolId = wildSymbolId;
    }

    public boolean isFixedLines() {
        return fixedLines;
    }

    public void setFixedLines(boolean fixedLines) {
        this.fixedLines = fixedLines;
    }

    public ReelsConfiguration getReelsConfig() {
        return reelsConfig;
    }

    public void setReelsConfig(ReelsConfiguration reelsConfig) {
        this.reelsConfig = reelsConfig;
    }

    public Map<String, ReelsRotationConfig> getReelsRotationConfigurations() {
        return reelsRotationConfigurations;
    }

    public void setReelsRotationConfigurations(Map<String, ReelsRotationConfig> reelsRotationConfigurations) {
        this.reelsRotationConfigurations = reelsRotationConfigurations;
    }

    /**
     * Picks the rotation config type from reelsConfig. CASCADE with RANDOM animation mode gives
     * RandomReelsRotationConfig, any other CASCADE mode gives CascadeReelsRotationConfig, and a
     * null reelsConfig or any other reels type gives the base ReelsRotationConfig. Each call
     * returns a new, unstored instance.
     */
    public ReelsRotationConfig createReelsRotationConfigurations() {
        // The null check comes first because reelsConfig stays null until setReelsConfig is
        // called.
        if(reelsConfig != null && reelsConfig.getType() == ReelsConfiguration.ReelsType.CASCADE) {
            if(reelsConfig.getAnimationMode() == ReelsConfiguration.ReelsAnimationMode.RANDOM) {
                return new RandomReelsRotationConfig();
            }
            return new CascadeReelsRotationConfig();
        }
        return new ReelsRotationConfig();
    }

    public SymbolsTransformConfig getSymbolsTransformConfig() {
        return symbolsTransformConfig;
    }

    public void setSymbolsTransformConfig(SymbolsTransformConfig symbolsTransformConfig) {
        this.symbolsTransformConfig = symbolsTransformConfig;
    }

    public Animations getAnimationsConfig() {
        return animationsConfig;
    }

    public void setAnimationsConfig(Animations animationsConfig) {
        this.animationsConfig = animationsConfig;
    }

    public TurboModeConfig getTurbo() {
        return turbo;
    }

    public void setTurbo(TurboModeConfig turbo) {
        this.turbo = turbo;
    }

    public TurboPopupConfig getTurboPopup() {
        return turboPopup;
    }

    public void setTurboPopup(TurboPopupConfig turboPopup) {
        this.turboPopup = turboPopup;
    }

    public BetControlsExpanded getBetControlsExpanded() {
        return betControlsExpanded;
    }

    public void setBetControlsExpanded(BetControlsExpanded betControlsExpanded) {
        this.betControlsExpanded = betControlsExpanded;
    }

    /**
     * Non-null by default, because the constructor creates a UIConfig.
     */
    public UIConfig getUIConfig() {
        return uiConfig;
    }

    public void setUIConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    /**
     * True only when the "autoplay" feature is supported and the regulations do not forbid
     * autoplay. Because && short-circuits, the regulations are not consulted when the feature is
     * unsupported. The features map must hold an "autoplay" entry, or the call throws a
     * NullPointerException.
     */
    public boolean isAutoplaySupported() {
        return (getFeatures().get("autoplay")).isSupported()
                && !GameContext.regulations().isForbidAutoplayMode();
    }

    /**
     * Overrides the GameConfiguration check using the "fsb" entry of features. Like
     * isAutoplaySupported, it needs features set and holding that key.
     */
    @Override
    public boolean isFreeSpinsBonusSupported() {
        return getFeatures().get("fsb").isSupported();
    }

    public boolean isSyncReelsSpinSound() {
        return syncReelsSpinSound;
    }

    public void setSyncReelsSpinSound(boolean syncReelsSpinSound) {
        this.syncReelsSpinSound = syncReelsSpinSound;
    }

    /**
     * Returns true unless it has been set to false, following the field default.
     */
    public boolean isStopReelsSpinOnAnticipation() {
        return stopReelsSpinOnAnticipation;
    }

    public void setStopReelsSpinOnAnticipation(boolean stopReelsSpinOnAnticipation) {
        this.stopReelsSpinOnAnticipation = stopReelsSpinOnAnticipation;
    }

    public boolean isScheduleReelStopSounds() {
        return scheduleReelStopSounds;
    }

    public void setScheduleReelStopSounds(boolean scheduleReelStopSounds) {
        this.scheduleReelStopSounds = scheduleReelStopSounds;
    }

    /**
     * A plain int that defaults to 0 and is stored and returned unchanged.
     */
    public int getReelStopSoundsOffset() {
        return reelStopSoundsOffset;
    }

    public void setReelStopSoundsOffset(int reelStopSoundsOffset) {
        this.reelStopSoundsOffset = reelStopSoundsOffset;
    }

    public boolean isGameFlowEventsDisabled() {
        return gameFlowEventsDisabled;
    }

    public void setGameFlowEventsDisabled(boolean gameFlowEventsDisabled) {
        this.gameFlowEventsDisabled = gameFlowEventsDisabled;
    }
}
