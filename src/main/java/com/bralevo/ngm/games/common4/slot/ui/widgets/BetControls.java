/*
 * Builds the slot game's bet panel, which holds a turbo toggle, line, coin size or total bet,
 * coins per line and bet max controls, and keeps it in step with the engine's bet.
 * configureControls fills a widget cache keyed by the Control enum and shows or hides each
 * container from the configuration. init wires the click and hold handlers and draws the current
 * bet. Button handlers ask the engine to change the bet. Listeners on the bet's properties then
 * redraw the labels and enable or disable the buttons. The fields linesIndex and coinIndex are
 * shared by the handlers and the listeners, so both keep them in step with the bet.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.SoundList;
import com.bralevo.ngm.games.common4.core.context.Analytics;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.GameData;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.core.ui.widgets.ControlsPanel;
import com.bralevo.ngm.games.common4.slot.audio.SlotSound;
import com.bralevo.ngm.games.common4.slot.model.common.Bet;
import com.bralevo.ngm.games.common4.slot.model.common.IBet;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.binding.properties.LongProperty;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BetControls extends ControlsPanel {

    /**
     * Each id is passed to lookup in createCache. The constants' declaration order is also the
     * index into the controls cache, because get uses ordinal().
     */
    public enum Control {
        TURBO_CONTAINER("turbo.container"),
        TURBO("turbo"),
        LINES_CONTAINER("lines.container"),
        LINES_PLUS("lines.plus"),
        LINES_MINUS("lines.minus"),
        LINES_VALUE("lines.value"),
        COIN_SIZE_CONTAINER("coin_size.container"),
        COIN_SIZE_PLUS("coin_size.plus"),
        COIN_SIZE_MINUS("coin_size.minus"),
        COIN_SIZE_VALUE("coin_size.value"),
        COINS_PER_LINE_CONTAINER("coins_per_line.container"),
        COINS_PER_LINE_PLUS("coins_per_line.plus"),
        COINS_PER_LINE_MINUS("coins_per_line.minus"),
        COINS_PER_LINE_VALUE("coins_per_line.value"),
        TOTAL_BET_CONTAINER("total_bet.container"),
        TOTAL_BET_PLUS("total_bet.plus"),
        TOTAL_BET_MINUS("total_bet.minus"),
        TOTAL_BET_VALUE("total_bet.value"),
        BET_MAX_CONTAINER("bet_max.container"),
        BET_MAX("bet_max");

        private String id;

        Control(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * This and btnRepeatDelay are the two timing arguments of every setHoldHandler call.
     * addHandlers reads them, so a change must be made before init runs.
     */
    protected int btnHoldDelay = 500;
    protected int btnRepeatDelay = 200;
    /**
     * Position of the current line count in availableLines, used only when that list exists. If
     * the bet's lines are not in the list, init leaves this at -1 and logs an error, so the next
     * plus step tries index 0.
     */
    protected int linesIndex;
    /**
     * Position of the current coin size in the limits' coin size list. Handlers read it after
     * changeCoinSize to pick sounds and analytics values.
     */
    protected int coinIndex;

    /**
     * Keys of the lines-costs map, in the map's iteration order. It stays null when no costs are
     * configured, and then lines step by one between 1 and the payline count.
     */
    protected List<Integer> availableLines;

    /**
     * Cache of looked-up widgets, filled once by createCache in enum order. Entries can be absent,
     * which is why callers null-check what get returns.
     */
    private List<Widget> controls = new ArrayList<>(Control.values().length);

    /**
     * Set on the first visible change, so the expanded state is chosen once and is not reset every
     * time the panel reappears.
     */
    protected boolean shown;

    /**
     * configureControls shows the turbo container only when this value supports the stage's
     * orientation.
     */
    protected GameConfiguration.SupportedOrientation turboToggleOrientation = GameConfiguration.SupportedOrientation.LANDSCAPE;

    @Override
    public void setup(JMObject<JMNode> props) {
        // Reads the optional "turbo-toggle-orientation" prop, keeping the current default when the
        // prop is missing or not a valid enum name.
        turboToggleOrientation = JMM.enumVal(JMHelper.asValue(props.get("turbo-toggle-orientation")), GameConfiguration.SupportedOrientation.class, turboToggleOrientation);
        super.setup(props);
    }

    @Override
    protected void init() {
        super.init();
        this.duration = SlotGame.config().getAnimationsConfig().getBetControlsDuration();
        addHandlers();
        IBet bet = SlotGame.engine().getBet();
        Map<Integer, Long> costs = SlotGame.config().getLinesCosts();
        if (costs != null && !costs.isEmpty()) {
            availableLines = new ArrayList<>(costs.keySet());
            // The assignment inside the condition stores the index even when it is -1. In that
            // case only the error is logged and init goes on.
            if ((linesIndex = availableLines.indexOf(bet.getLines())) < 0)
                Logger.error("[BetControls] Invalid lines configuration.");
        }
        List<Long> coinSizes = SlotGame.limits().getCoinSizes();
        // Uses the bet's coin size when the limits list contains it, otherwise the configured coin
        // index. With sizes [1, 2, 5, 10], a bet of 5 gives index 2, and a bet of 3 falls back to
        // the config value.
        coinIndex = coinSizes.contains(bet.getCoinSize()) ? coinSizes.indexOf(bet.getCoinSize()) : SlotGame.config().getCoinIndex();
        // The property listeners fire only on later changes, so the panel is drawn once here from
        // the current bet.
        updateLines(bet.getLines());
        updateCoinSize(bet.getCoinSize());
        updateCoinsPerLine(bet.getCoinsPerLine());
        updateTotalBet(bet.getTotalBet());
    }

    @Override
    protected void onVisibleChange() {
        super.onVisibleChange();
        // Runs only on the first change in which the panel is visible. The shown flag stops later
        // visibility changes from overriding an expanded state the user picked.
        if (!shown && isVisible(true)) {
            shown = true;
            SlotGameConfiguration.BetControlsExpanded betControlsExpanded = SlotGame.config().getBetControlsExpanded();
            GameData data = GameContext.user().getGameData();
            // a broken (resumed) game never starts expanded
            expandedProperty().setValue(!data.isBroken() && (
                    betControlsExpanded == SlotGameConfiguration.BetControlsExpanded.ALWAYS ||
                    (betControlsExpanded == SlotGameConfiguration.BetControlsExpanded.FIRST_LOAD && data.isFirstLoad()))
            );
        }
    }

    protected void addHandlers() {
        // The toggle and the turbo setting are bound both ways, so either one drives the other,
        // and destroy undoes this binding. Every change to turbo is logged to analytics as On or
        // Off.
        if (SlotGame.config().isTurboModeSupported() && get(Control.TURBO) != null) {
            SlotGame.settings().getTurboProperty().bindBidirectional(((Toggle) get(Control.TURBO)).selectedProperty());
            SlotGame.settings().getTurboProperty().addListener(new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty value) {
                    Analytics.log("Turbo mode", value.getValue() ? "On" : "Off");
                }
            });
        }

        // With fixed lines no lines handlers or listener are installed, and configureControls also
        // hides the lines container.
        if (!SlotGame.config().isFixedLines()) {
            Widget widget = get(Control.LINES_PLUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        // The sound index is read after changeLines, so it reflects the new line
                        // count. In the fallback branch the count is 1-based, so 10 lines of 20
                        // paylines gives index 9 of 20.
                        changeLines(1);
                        if (availableLines != null) {
                            playPlusSound(linesIndex, availableLines.size());
                        } else {
                            playPlusSound(SlotGame.engine().getBet().getLines() - 1, SlotGame.config().getPaylines().size());
                        }
                        Analytics.logValue("Line_Buttons_Plus", SlotGame.engine().getBet().getLines());
                        Analytics.log("Lines", "Plus", SlotGame.engine().getBet().getLines());
                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        // The hold handler repeats the click handler's step, with the hold sound
                        // variant and a separate analytics key.
                        changeLines(1);
                        if (availableLines != null){
                            playHoldPlusSound(linesIndex, availableLines.size());
                        } else {
                            playHoldPlusSound(SlotGame.engine().getBet().getLines() - 1, SlotGame.config().getPaylines().size());
                        }
                        Analytics.logValue("Line_Buttons_Plus_Hold", SlotGame.engine().getBet().getLines());
                        Analytics.log("Lines", "Plus", SlotGame.engine().getBet().getLines());
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }

            widget = get(Control.LINES_MINUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        changeLines(-1);
                        if (availableLines != null){
                            playMinusSound(linesIndex, availableLines.size());
                        } else {
                            playMinusSound(SlotGame.engine().getBet().getLines() - 1, SlotGame.config().getPaylines().size());
                        }
                        Analytics.logValue("Line_Buttons_Minus", SlotGame.engine().getBet().getLines());
                        Analytics.log("Lines", "Minus", SlotGame.engine().getBet().getLines());

                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        changeLines(-1);
                        if (availableLines != null){
                            playHoldMinusSound(linesIndex, availableLines.size());
                        } else {
                            playHoldMinusSound(SlotGame.engine().getBet().getLines() - 1, SlotGame.config().getPaylines().size());
                        }
                        Analytics.logValue("Line_Buttons_Minus_Hold", SlotGame.engine().getBet().getLines());
                        Analytics.log("Lines", "Minus", SlotGame.engine().getBet().getLines());
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }
            // Keeps linesIndex in sync when lines change from outside the buttons, such as
            // setMaxBet. A value missing from availableLines leaves the index unchanged, and the
            // label is redrawn either way.
            SlotGame.engine().getBet().linesProperty().addListener(new InvalidationListener<IntegerProperty>() {
                @Override
                public void invalidated(IntegerProperty obj) {
                    if (availableLines != null) {
                        int index = availableLines.indexOf(obj.getValue());
                        if (index >= 0) linesIndex = index;
                    }
                    updateLines(obj.getValue());
                }
            });
        }

        // Coin size and total bet share one set of handlers that both step the coin size. Only the
        // buttons used differ: the total bet buttons are used when total bet is supported,
        // otherwise the coin size buttons.
        if (SlotGame.config().isCoinSizeSupported() || SlotGame.config().isTotalBetSupported()) {
            Widget widget = get(SlotGame.config().isTotalBetSupported() ? Control.TOTAL_BET_PLUS : Control.COIN_SIZE_PLUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        changeCoinSize(1);
                        playPlusSound(coinIndex, GameContext.limits().getCoinSizes().size());
                        // coinIndex has already been moved by changeCoinSize, so this logs the new
                        // coin size, or the old one if the engine refused the change.
                        Analytics.logValue("Bet_Per_Line_Plus", GameContext.limits().getCoinSizes().get(coinIndex));
                        Analytics.log("Line Bet", "Plus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        changeCoinSize(1);
                        playHoldPlusSound(coinIndex, GameContext.limits().getCoinSizes().size());
                        Analytics.logValue("Bet_Per_Line_Plus_Hold", GameContext.limits().getCoinSizes().get(coinIndex));
                        Analytics.log("Line Bet", "Plus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }

            widget = get(SlotGame.config().isTotalBetSupported() ? Control.TOTAL_BET_MINUS : Control.COIN_SIZE_MINUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        changeCoinSize(-1);
                        playMinusSound(coinIndex, GameContext.limits().getCoinSizes().size());
                        Analytics.logValue("Bet_Per_Line_Minus", GameContext.limits().getCoinSizes().get(coinIndex));
                        Analytics.log("Line Bet", "Minus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        changeCoinSize(-1);
                        playHoldMinusSound(coinIndex, GameContext.limits().getCoinSizes().size());
                        Analytics.logValue("Bet_Per_Line_Minus_Hold", GameContext.limits().getCoinSizes().get(coinIndex));
                        Analytics.log("Line Bet", "Minus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }
            // Keeps coinIndex in sync with coin size changes made elsewhere. A size missing from
            // the limits list leaves the index as it was.
            SlotGame.engine().getBet().coinSizeProperty().addListener(new InvalidationListener<LongProperty>() {
                @Override
                public void invalidated(LongProperty event) {
                    long coinSize = event.getValue();
                    if (GameContext.limits().getCoinSizes().contains(coinSize)) {
                        coinIndex = GameContext.limits().getCoinSizes().indexOf(coinSize);
                    }
                    updateCoinSize(coinSize);
                }
            });
        }

        // Coins per line have no local index. The sound index is the count minus one, measured
        // against the configured maximum, so 3 coins with a maximum of 5 gives index 2.
        if (SlotGame.config().isCoinsMultiplierSupported()) {
            Widget widget = get(Control.COINS_PER_LINE_PLUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        // Range limits are left to the engine here. The matching plus and minus
                        // buttons are disabled at the bounds by updateCoinsPerLine.
                        SlotGame.engine().setCoinsPerLine(SlotGame.engine().getBet().getCoinsPerLine() + 1);
                        playPlusSound(SlotGame.engine().getBet().getCoinsPerLine() - 1, SlotGame.config().getMaxCoinsPerLine());
                        Analytics.log("Line Bet", "Plus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        SlotGame.engine().setCoinsPerLine(SlotGame.engine().getBet().getCoinsPerLine() + 1);
                        playHoldPlusSound(SlotGame.engine().getBet().getCoinsPerLine() - 1, SlotGame.config().getMaxCoinsPerLine());
                        Analytics.log("Line Bet", "Plus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }

            widget = get(Control.COINS_PER_LINE_MINUS);
            if (widget != null) {
                widget.setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        SlotGame.engine().setCoinsPerLine(SlotGame.engine().getBet().getCoinsPerLine() - 1);
                        // Reads the count after the decrement, so going from 3 to 2 passes index
                        // 1.
                        playMinusSound(SlotGame.engine().getBet().getCoinsPerLine() - 1, SlotGame.config().getMaxCoinsPerLine());
                        Analytics.log("Line Bet", "Minus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                });
                widget.setHoldHandler(new Handler<Void>() {
                    @Override
                    public void handle(Void v) {
                        SlotGame.engine().setCoinsPerLine(SlotGame.engine().getBet().getCoinsPerLine() - 1);
                        playHoldMinusSound(SlotGame.engine().getBet().getCoinsPerLine() - 1, SlotGame.config().getMaxCoinsPerLine());
                        Analytics.log("Line Bet", "Minus", SlotGame.engine().getBet().getBetPerLine() / 100f);
                    }
                }, btnHoldDelay, btnRepeatDelay);
            }
            // Only redraws the label and the buttons, because no index has to be tracked for coins
            // per line.
            SlotGame.engine().getBet().coinsPerLineProperty().addListener(new InvalidationListener<IntegerProperty>() {
                @Override
                public void invalidated(IntegerProperty event) {
                    updateCoinsPerLine(event.getValue());
                }
            });
        }

        // The sound and analytics run first, then the panel is minimized, and then the engine sets
        // the maximum bet. The lines, coin size and total bet listeners then redraw the values.
        if (SlotGame.config().isBetMaxSupported() && get(Control.BET_MAX) != null) {
            get(Control.BET_MAX).setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    playBetMaxSound();
                    Analytics.logClick("Max_Bet");

                    minimize();
                    SlotGame.engine().setMaxBet();
                }
            });
        }

        // Listens to the whole bet, so a change to lines, coin size or coins per line also
        // refreshes the total bet label.
        SlotGame.engine().getBet().addListener(new InvalidationListener<Bet>() {
            @Override
            public void invalidated(Bet bet) {
                updateTotalBet(bet.getTotalBet());
            }
        });
    }

    /**
     * With a lines list, it moves by delta inside the list and ignores steps past either end.
     * linesIndex is updated only when the engine accepts the new value. With [1, 5, 10, 20] at
     * index 3, a +1 step gives 4 and does nothing. Without a list, the raw lines plus delta go to
     * the engine, which decides whether the value is allowed.
     */
    protected void changeLines(int delta) {
        if (availableLines != null) {
            int index = linesIndex + delta;
            if (index >= 0 && index < availableLines.size()) {
                if (SlotGame.engine().setLines(availableLines.get(index))) {
                    linesIndex = index;
                }
            }
        } else {
            SlotGame.engine().setLines(SlotGame.engine().getBet().getLines() + delta);
        }
    }

    /**
     * Disables plus at the last list entry and minus at the first. A line count that is not in the
     * list gives indexOf -1, so both buttons stay enabled. Without a list, the bounds are the
     * payline count and 1.
     */
    protected void updateLines(int lines) {
        setText(Control.LINES_VALUE, String.valueOf(lines));
        Widget widget = get(Control.LINES_PLUS);
        if (widget != null) {
            if (availableLines != null) {
                widget.setDisabled(availableLines.indexOf(lines) == availableLines.size() - 1);
            } else {
                widget.setDisabled(lines >= SlotGame.config().getPaylines().size());
            }
        }
        widget = get(Control.LINES_MINUS);
        if (widget != null) {
            if (availableLines != null) {
                widget.setDisabled(availableLines.indexOf(lines) == 0);
            } else {
                widget.setDisabled(lines <= 1);
            }
        }
    }

    /**
     * Same stepping rule as changeLines, but over the limits' coin sizes. Out-of-range steps are
     * ignored, and coinIndex changes only when the engine accepts the size.
     */
    protected void changeCoinSize(int delta) {
        int index = coinIndex + delta;
        List<Long> coinSizes = GameContext.limits().getCoinSizes();
        if (index >= 0 && index < coinSizes.size()) {
            if (SlotGame.engine().setCoinSize(coinSizes.get(index))) {
                coinIndex = index;
            }
        }
    }

    /**
     * Looks up the coin size itself rather than coinIndex, so a size missing from the limits list
     * leaves both buttons enabled. The same plus and minus widgets as in addHandlers are chosen,
     * depending on total bet support.
     */
    protected void updateCoinSize(Long coinSize) {
        setText(Control.COIN_SIZE_VALUE, GameContext.formatAmount(coinSize));
        List<Long> coinSizes = GameContext.limits().getCoinSizes();
        Widget widget = get(SlotGame.config().isTotalBetSupported() ? Control.TOTAL_BET_PLUS : Control.COIN_SIZE_PLUS);
        if (widget != null) {
            widget.setDisabled(coinSizes.indexOf(coinSize) == coinSizes.size() - 1);
        }
        widget = get(SlotGame.config().isTotalBetSupported() ? Control.TOTAL_BET_MINUS : Control.COIN_SIZE_MINUS);
        if (widget != null) {
            widget.setDisabled(coinSizes.indexOf(coinSize) == 0);
        }
    }

    /**
     * Plus is disabled at or above the configured maximum and minus at or below 1.
     */
    protected void updateCoinsPerLine(int coinsPerLine) {
        setText(Control.COINS_PER_LINE_VALUE, String.valueOf(coinsPerLine));
        if (get(Control.COINS_PER_LINE_PLUS) != null) {
            get(Control.COINS_PER_LINE_PLUS).setDisabled(coinsPerLine >= SlotGame.config().getMaxCoinsPerLine());
        }
        if (get(Control.COINS_PER_LINE_MINUS) != null) {
            get(Control.COINS_PER_LINE_MINUS).setDisabled(coinsPerLine <= 1);
        }
    }

    protected void updateTotalBet(long totalBet) {
        setText(Control.TOTAL_BET_VALUE, GameContext.formatAmount(totalBet));
    }

    /**
     * The returned width is the sum of the values configureControl returns for the six containers,
     * each shown or hidden by its flag. The coin size container is hidden when total bet is
     * supported, because the total bet buttons step the coin size instead.
     */
    @Override
    protected float configureControls() {
        createCache();
        SlotGameConfiguration config = SlotGame.config();
        float w = 0;
        w += configureControl(get(Control.TURBO_CONTAINER), config.isTurboModeSupported() && turboToggleOrientation.supports(Stage.orientation()));
        w += configureControl(get(Control.LINES_CONTAINER), !config.isFixedLines());
        w += configureControl(get(Control.COIN_SIZE_CONTAINER), config.isCoinSizeSupported() && !config.isTotalBetSupported());
        w += configureControl(get(Control.COINS_PER_LINE_CONTAINER), config.isCoinsMultiplierSupported());
        w += configureControl(get(Control.BET_MAX_CONTAINER), config.isBetMaxSupported());
        w += configureControl(get(Control.TOTAL_BET_CONTAINER), config.isTotalBetSupported());
        return w;
    }

    /**
     * Fills the cache only once, in Control.values() order, so each entry sits at its constant's
     * ordinal.
     */
    protected void createCache() {
        if (controls.isEmpty()) {
            for (Control control : Control.values()) {
                controls.add(lookup(control.getId()));
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller.
     * The cache must have been filled by createCache first, or the list index is out of range.
     */
    public <T extends Widget> T get(Control id) {
        return (T) controls.get(id.ordinal());
    }

    /**
     * A null widget or one that is not Labeled is skipped without error, because instanceof is
     * false for both.
     */
    public void setText(Control id, String text) {
        Widget widget = get(id);
        if (widget instanceof Labeled) {
            ((Labeled) widget).setText(text);
        }
    }

    public GameConfiguration.SupportedOrientation getTurboToggleOrientation() {
        return turboToggleOrientation;
    }

    /**
     * Unwraps one Ref level to the real sound. It returns null when the result is not a SoundList,
     * and callers then fall back to the plain button sounds.
     */
    protected SoundList asSoundList(Sound sound) {
        if (sound instanceof Sound.Ref) {
            sound = ((Sound.Ref)sound).getReal();
        }
        return sound instanceof SoundList ? ((SoundList) sound) : null;
    }

    /**
     * The last sound is kept for the maximum index, and other indexes are capped one below it.
     * With 5 sounds and 10 steps, index 9 picks 4, index 2 picks 2 and index 7 picks 3. With a
     * single sound, every index picks 0.
     */
    protected void playClimbingSound(SoundList soundList, int index, int available) {
        // if current index is the maximum, play the highest sound in the list
        soundList.setCurrent(index == available - 1 ?
                Math.max(0, soundList.getSounds().size() - 1) :
                Math.max(0, Math.min(index, soundList.getSounds().size() - 2)));
        soundList.play();
    }

    /**
     * Each of the four indexed variants prefers the BetClimbing list and falls back to its own
     * plain sound when that is not a list.
     */
    protected void playPlusSound(int index, int available) {
        SoundList list = asSoundList(SlotSound.BetClimbing);
        if (list != null) {
            playClimbingSound(list, index, available);
        } else {
            playPlusSound();
        }
    }

    protected void playMinusSound(int index, int available) {
        SoundList list = asSoundList(SlotSound.BetClimbing);
        if (list != null) {
            playClimbingSound(list, index, available);
        } else {
            playMinusSound();
        }
    }

    protected void playHoldPlusSound(int index, int available) {
        SoundList list = asSoundList(SlotSound.BetClimbing);
        if (list != null) {
            playClimbingSound(list, index, available);
        } else {
            playHoldPlusSound();
        }
    }

    protected void playHoldMinusSound(int index, int available) {
        SoundList list = asSoundList(SlotSound.BetClimbing);
        if (list != null) {
            playClimbingSound(list, index, available);
        } else {
            playHoldMinusSound();
        }
    }

    protected void playPlusSound() {
        SlotSound.PlusButton.play();
    }

    protected void playMinusSound() {
        SlotSound.MinusButton.play();
    }

    /**
     * Hold sounds default to the click sounds. A subclass can override them separately.
     */
    protected void playHoldPlusSound() {
        playPlusSound();
    }

    protected void playHoldMinusSound() {
        playMinusSound();
    }

    protected void playBetMaxSound() {
        // stopPool on MaxBet is called before play.
        SlotSound.MaxBet.stopPool();
        SlotSound.MaxBet.play();
    }

    @Override
    public void destroy() {
        // Unbinds the turbo toggle only when the settings and config are still available, matching
        // the binding made in addHandlers, and then lets the parent clean up.
        if (SlotGame.settings() != null && SlotGame.config() != null) {
            if (SlotGame.config().isTurboModeSupported() && get(Control.TURBO) != null) {
                SlotGame.settings().getTurboProperty().unbindBidirectional(((Toggle) get(Control.TURBO)).selectedProperty());
            }
        }
        super.destroy();
    }
}
