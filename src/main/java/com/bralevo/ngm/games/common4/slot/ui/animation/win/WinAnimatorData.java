/*
 * Turns one spin result into the data the win animation sections use: a symbol animation widget
 * for each slot, frame rectangles for the winning and non-winning cells of each framed win, and
 * synthesized "special" wins grouped by symbol, each with its own widgets. init must run first,
 * because it captures the UI, configuration, sound resolver and display and creates every
 * collection. prepareData then stores the result and the locked reels, clears the previous spin's
 * data (detaching its widgets from their parents), and builds the win animations before the
 * special ones. The getters return these same collection instances, so holders see them emptied
 * and refilled by the next prepareData.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.ngm.games.common4.slot.audio.ISoundResolver;
import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WinAnimatorData implements IWinAnimatorData {

    protected ISpinResult               spinResult;
    protected IUserInterface            ui;
    protected SlotGameConfiguration     configuration;
    protected ISoundResolver            soundResolver;
    protected IDisplay                  display;

    /**
     * Keyed by round win, in the order the wins are visited. In noWinFrames a value is null
     * whenever createNoWinFrames declines the win.
     */
    protected Map<RoundWin, Collection<Rectangle>> winFrames;
    protected Map<RoundWin, Collection<Rectangle>> noWinFrames;
    protected List<RoundWin>                       specialWins;
    /**
     * Holds at most one widget per slot; a later win can replace an earlier win's widget for the
     * same cell.
     */
    protected Map<Slot, Widget>                    winAnimations;
    protected Map<Slot, Widget>                    specialAnimations;

    /**
     * Holds reel (x) indices; it is compared against slot.getX() throughout.
     */
    protected Collection<Integer>                  lockedReels;

    public void init(IUserInterface ui) {
        this.ui             = ui;
        this.configuration  = SlotGame.config();
        this.soundResolver  = SlotGame.soundResolver();
        this.display        = SlotGame.engine().getDisplay();
        this.winFrames      = new LinkedHashMap<>();
        this.noWinFrames    = new LinkedHashMap<>();
        this.specialWins    = new ArrayList<>();
        this.winAnimations  = new HashMap<>();
        this.specialAnimations = new HashMap<>();
    }


    @Override
    public void prepareData(ISpinResult result) {
        this.spinResult     = result;
        // Falls back to an empty list so the later contains checks never run against null. The
        // controller is asked twice, once to test and once to read.
        this.lockedReels    = ui.getReelsController().getLockedReels() != null ? ui.getReelsController().getLockedReels() : Collections.<Integer>emptyList();

        // Runs before rebuilding, so the previous spin's widgets are detached and their maps
        // emptied before any new widgets are added.
        clear();

        prepareWinAnimation();
        prepareSpecialAnimation();
    }

    @Override
    public void clear() {
        winFrames.clear();
        noWinFrames.clear();
        specialWins.clear();

        clearAnimations(winAnimations);
        clearAnimations(specialAnimations);
    }

    /**
     * Detaches every widget before emptying the map; clearing alone would leave the old animations
     * attached to the scene.
     */
    protected void clearAnimations(Map<Slot, Widget> animations) {
        for (Widget w : animations.values()) {
            w.removeFromParent();
        }
        animations.clear();
    }

    protected void prepareWinAnimation() {
        int n = spinResult.getRoundWins().size();
        // Walks the wins in result order. The animated and framed flags are independent, so one
        // win can get widgets, frames, both or neither.
        for(int i = 0; i < n; i++) {
            RoundWin win = spinResult.getRoundWins().get(i);
            if (win.isAnimated()) {
                createSymbolAnimations(win);
            }
            if (win.isFramed()) {
                winFrames.put(win, createWinFrames(win));
                noWinFrames.put(win, createNoWinFrames(win));
            }
        }
    }

    protected void createSymbolAnimations(RoundWin win) {
        for (Slot slot : win.getWinningSlots()) {
            // Slots on a locked reel are skipped unless the configuration animates locked reels.
            if (!lockedReels.contains(slot.getX()) || configuration.getAnimationsConfig().isAnimateLockedReels()) {
                // A slot already animated by an earlier win keeps its widget, unless the current
                // win pays on the wild symbol. For example, a slot animated for a cherry line win
                // is rebuilt when a later wild line win also covers it.
                if (!winAnimations.containsKey(slot) || win.getPayout().getSymbolId() == configuration.getWildSymbolId()) {
                    int symbolUIId   = display.getSymbolUIId(slot);
                    int symbolPayoutId  = display.getSymbolPayoutId(slot);
                    SymbolAnimations symbolAnimations = configuration.getSymbolAnimations().get(symbolUIId);
                    if (symbolAnimations != null) {
                        SymbolAnimations.Entry entry;
                        // The SUBSTITUTE entry is used only when the cell shows the wild, the win
                        // pays on another symbol, and that entry exists; in every other case the
                        // WIN entry is used, which may itself be null.
                        if (symbolPayoutId == configuration.getWildSymbolId() && win.getPayout().getSymbolId() != configuration.getWildSymbolId() &&
                                symbolAnimations.get(SymbolAnimations.Type.SUBSTITUTE) != null) {
                            entry = symbolAnimations.get(SymbolAnimations.Type.SUBSTITUTE);
                        } else {
                            entry = symbolAnimations.get(SymbolAnimations.Type.WIN);
                        }
                        if (entry != null) {
                            // put returns the widget it displaces, and that widget is detached so
                            // the replaced animation does not stay on screen.
                            Widget lastAnimation = winAnimations.put(slot, createSymbolAnimation(symbolUIId, slot, entry));
                            if (lastAnimation != null) {
                                lastAnimation.removeFromParent();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The animator builds the widget and then returns the config that actually applies to it. The
     * widget's front or back placement comes from that returned entry, not from the one passed in.
     */
    protected Widget createSymbolAnimation(int symbolUIId, Slot slot, SymbolAnimations.Entry entry) {
        Widget widget = ui.getSymbolAnimator().getSymbolAnimation(symbolUIId, entry);
        // the animator may return a different config for the created widget
        entry = ui.getSymbolAnimator().getConfig(widget, entry);
        ui.getSymbolAnimator().addToScene(widget, slot, entry.isFront());
        return widget;
    }

    /**
     * One frame per winning slot, in the order the win lists its slots.
     */
    protected Collection<Rectangle> createWinFrames(RoundWin win) {
        Collection<Rectangle> frames = new ArrayList<>();
        for( Slot slot : win.getWinningSlots() ) {
            frames.add(createFrame(slot));
        }
        return frames;
    }

    /**
     * Returns null unless the no-win image exists and the win is a LINE win. The line number is
     * 1-based, so with 20 paylines lines 1 to 20 get no-win frames.
     */
    protected Collection<Rectangle> createNoWinFrames(RoundWin win) {
        if (SlotGame.config().getAnimationsConfig().getSymbolFrame().hasNoWinImage() && win.getType() == RoundWin.Type.LINE &&
                win.getLineNumber() > 0 && win.getLineNumber() <= SlotGame.config().getPaylines().size()) {
            Collection<Rectangle> frames = new ArrayList<>();
            Payline payline = SlotGame.config().getPaylines().get(win.getLineNumber() - 1);
            for (Slot slot : payline.getSlots()) {
                // Only the payline's cells that are not part of the win get a frame.
                if (!win.getWinningSlots().contains(slot)) {
                    frames.add(createFrame(slot));
                }
            }
            return frames;
        } else {
            return null;
        }
    }

    protected Rectangle createFrame(Slot slot) {
        // When the reels are not TV type and locked reels are not animated, a cell on a locked
        // reel gets a frame for its whole column: x = the reel, y = 0, width 1, height = that
        // reel's display height.
        if (configuration.getReelsConfig().getType() != ReelsConfiguration.ReelsType.TV &&
                !configuration.getAnimationsConfig().isAnimateLockedReels() && lockedReels.contains(slot.getX())) {
            return new Rectangle(slot.getX(), 0, 1, display.getHeight(slot.getX()));
        }
        int symbolUIId = display.getSymbolUIId(slot);
        // The per-symbol rectangle from configuration is copied before setLocation, so the shared
        // configured instance is never moved. Symbols with no entry get a default Rectangle.
        Rectangle r = SlotGame.config().getAnimationsConfig().getSymbolFrame().getRectangles().get(symbolUIId);
        if (r != null) {
            r = r.copy();
        } else {
            r = new Rectangle();
        }
        r.setLocation(slot.getX(), slot.getY());
        return r;
    }

    //---------------------------------------------------------------------------------------------

    protected void prepareSpecialAnimation() {
        createSpecialWins();
        createSpecialAnimations();
    }

    protected void createSpecialWins() {
        // Sorted by group and then by payout id, so special wins come out in that order. Two
        // symbols that compare equal on both share one key.
        Map<Symbol, List<RoundWin>> tmp = new TreeMap<>(new Comparator<Symbol>() {
            @Override
            public int compare(Symbol o1, Symbol o2) {
                int result = o1.getGroup().compareTo(o2.getGroup());
                return (result == 0) ? o1.getPayoutId().compareTo(o2.getPayoutId()) : result;
            }
        });

        // collect all special winning symbols - key[win symbol] -> list of RoundWin
        for (RoundWin win : spinResult.getRoundWins()) {
            // Wins with no payout can never be special.
            if (win.getPayout() == null) {
                continue;
            } else {
                int payoutSymbolId = win.getPayout().getSymbolId();

                Integer specialCombination = configuration.getSpecSymbolCombinations().get(payoutSymbolId);
                // A win counts only when its symbol has a configured minimum and the payout
                // reaches it. With a minimum of 3, a 2-symbol payout is skipped and a 3-symbol
                // payout is kept.
                if (specialCombination != null && win.getPayout().getSymbolCount() >= specialCombination.intValue()) {
                    Symbol symbol = getSymbol(payoutSymbolId);
                    List<RoundWin> list = tmp.get(symbol);
                    if (list == null) {
                        list = new ArrayList<>();
                        tmp.put(symbol, list);
                    }
                    list.add(win);
                }
            }
        }
        // Collect slots and add
        for (Symbol symbol : tmp.keySet()) {
            List<RoundWin> list = tmp.get(symbol);
            List<Slot> slots = new ArrayList<>();
            for (RoundWin win : list) {
                for (Slot slot : win.getWinningSlots()) {
                    // Each slot is added at most once per symbol, even when several wins of that
                    // symbol cover it. Locked reels are filtered as in createSymbolAnimations.
                    if (!slots.contains(slot)) {
                        if (!lockedReels.contains(slot.getX())  || configuration.getAnimationsConfig().isAnimateLockedReels()) {
                            if (isAnimateSpecial(win, slot)) {
                                slots.add(slot);
                            }
                        }
                    }
                }
            }
            // The synthesized win takes the first collected win's payout and the merged slots; its
            // other constructor arguments are null or 0.
            RoundWin win = list.get(0);
            RoundWin special = new RoundWin(null, 0, slots, win.getPayout(), 0);
            specialWins.add(special);
        }
    }

    /**
     * A slot qualifies only if the symbol shown in it has the win's payout id, so a cell showing a
     * different symbol, such as a wild standing in, is left out.
     */
    protected boolean isAnimateSpecial(RoundWin win, Slot slot) {
        return display.getSymbolPayoutId(slot) == win.getPayout().getSymbolId();
    }

    protected void createSpecialAnimations() {
        for (RoundWin win : specialWins) {
            for (Slot slot : win.getWinningSlots()) {
                // The first special win to reach a slot keeps its widget. The SPECIAL entry is
                // preferred, and the WIN entry is used when SPECIAL is absent.
                if (!specialAnimations.containsKey(slot)) {
                    int symbolUIId             = display.getSymbolUIId(slot);
                    SymbolAnimations symbolAnimations  = configuration.getSymbolAnimations().get(symbolUIId);
                    if (symbolAnimations != null) {
                        SymbolAnimations.Entry entry = symbolAnimations.get(SymbolAnimations.Type.SPECIAL);
                        if (entry == null) {
                            entry = symbolAnimations.get(SymbolAnimations.Type.WIN);
                        }
                        if (entry != null) {
                            specialAnimations.put(slot, createSpecialAnimation(symbolUIId, slot, entry));
                        }
                    }
                }
            }
        }
    }

    protected Widget createSpecialAnimation(int symbolUIId, Slot slot, SymbolAnimations.Entry entry) {
        return createSymbolAnimation(symbolUIId, slot, entry);
    }

    /**
     * Linear search by payout id over the configured symbols; it returns null when nothing
     * matches.
     */
    protected Symbol getSymbol(Integer symbolId) {
        for (Symbol s : configuration.getSymbols().values()) {
            if (s.getPayoutId().intValue() == symbolId.intValue()) {
                return s;
            }
        }
        return null;
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public List<Slot> getHiddenSlots(Map<Slot, ? extends Widget> specialOrWinAnimations) {
        return ui.getSymbolAnimator().getHiddenSlots(specialOrWinAnimations);
    }

    @Override
    public boolean isNeedHideSymbol(SymbolAnimations.Entry entry) {
        return ui.getSymbolAnimator().isNeedHideSymbol(entry);
    }

    @Override
    public boolean isBigWin() {
        // Inclusive: a win range equal to the configured big-win level counts as a big win.
        return spinResult.getWinRange() >= SlotGame.config().getAnimationsConfig().getBigWinLevel();
    }

    @Override
    public boolean isTurbo() {
        // Turbo needs the configuration flag and the user's turbo setting both on, and is turned
        // off for big wins.
        return SlotGame.config().getAnimationsConfig().isTurboWinAnimations() && SlotGame.settings().isTurbo() && !isBigWin();
    }

    //--------------------------------------------------------------------------
    // Getters
    //--------------------------------------------------------------------------

    @Override
    public Map<Slot, ? extends Widget> getWinAnimations() {
        return winAnimations;
    }

    @Override
    public Map<Slot, ? extends Widget> getSpecialAnimations() {
        return specialAnimations;
    }

    @Override
    public Map<RoundWin, Collection<Rectangle>> getWinFrames() {
        return winFrames;
    }

    @Override
    public Map<RoundWin, Collection<Rectangle>> getNoWinFrames() {
        return noWinFrames;
    }

    @Override
    public List<RoundWin> getSpecialWins() {
        return specialWins;
    }

    @Override
    public ISpinResult getSpinResult() {
        return spinResult;
    }

    @Override
    public IUserInterface getUI() {
        return ui;
    }

}
