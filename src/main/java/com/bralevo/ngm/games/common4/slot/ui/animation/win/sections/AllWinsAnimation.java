package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.RelayoutHandler;
import com.bralevo.ngm.games.common4.slot.ui.UIComponent;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.log.Logger;
import com.bralevo.utils.timer.Timer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class AllWinsAnimation extends WinAnimationSection {

    /**
     * framedSymbols defaults to true unless the math pattern is PAYLINES, and framedScatters
     * defaults to true; setup can override all three flags.
     */
    protected boolean                  framedSymbols;
    protected boolean                  framedScatters;
    protected boolean                  animateSymbols;

    protected Collection<Rectangle>    frames = new HashSet<>();
    protected List<Integer>            lineNumbers = new ArrayList<>();
    /**
     * Highlight widget for each slot, used both to hide and restore the original symbols and to
     * remove the highlights.
     */
    protected Map<Slot, Widget>        symbols = new HashMap<>();

    protected AllSymbolsAnimation      symbolsAnimation;
    protected ILinesController         linesController;

    protected Runnable                 layoutListener;

    private Timer.Handle timerHandler;

    public AllWinsAnimation(IWinAnimatorData winData) {
        super(winData);
    }

    @Override
    protected void init() {
        super.init();
        framedSymbols  = SlotGame.config().getMathPattern() != SlotGameConfiguration.MathPattern.PAYLINES;
        framedScatters = true;
        linesController = winData.getUI().getLinesController();
    }

    @Override
    public void setup(JMObject<JMNode> data) {
        super.setup(data);
        // Each key overrides its flag only when present; otherwise the value set by init is kept.
        if (data.contains("animated")) {
            animateSymbols = data.getBoolean("animated", animateSymbols);
        }
        if (data.contains("framed")) {
            framedSymbols  = data.getBoolean("framed",   framedSymbols);
        }
        if (data.contains("framed_scatters")) {
            framedScatters = data.getBoolean("framed_scatters", framedScatters);
        }
        if (data.contains("lines_controller")) {
            createAndSetupLinesController(JMHelper.asObject(data.get("lines_controller")));
        }
    }

    protected void createAndSetupLinesController(JMObject<JMNode> settings) {
        ILinesController handler = null;
        // A named type that does not produce an ILinesController is logged, and the default lines
        // controller is used, as it is when no type is given.
        if (settings.contains("type")) {
            String type = settings.getString("type");
            UIComponent component = UIComponentsProvider.createUIComponent(type);
            if (component instanceof ILinesController) {
                handler = (ILinesController) component;
            } else {
                Logger.warn("[AllWinsAnimation] Cannot create lines controller with type: " + type);
                handler = null;
            }
        }
        if (handler == null) {
            handler = UIComponentsProvider.createLinesController();
        }
        // The new controller replaces the UI's controller for this section only, and then a
        // relayout listener is registered so it follows layout changes.
        handler.initialize(winData.getUI().getView(), settings);
        linesController = handler;
        initLayoutListener();
    }

    protected ILinesController getLinesController() {
        return linesController;
    }

    protected void initLayoutListener() {
        // The guard registers at most one listener. Because the listener reads the linesController
        // field each time it runs, it lays out whichever controller is current.
        if (layoutListener == null) {
            layoutListener = new Runnable() {
                @Override
                public void run() {
                    linesController.layout();
                }
            };
            RelayoutHandler relayout = (RelayoutHandler) UIComponentsProvider.getUIStateHandler("relayout-handler");
            relayout.addListener(layoutListener);
        }
    }

    //----------------------------------------------------------------------
    // Handling all wins
    //----------------------------------------------------------------------

    @Override
    public void startAnimation() {
        super.startAnimation();
        for (RoundWin win : winData.getSpinResult().getRoundWins()) {
            processWin(win);
        }
        processFrames();
        processLines();
        processSymbols();

        int duration = getDuration();
        // A negative duration arms no timer, so the section ends only when finishAnimation is
        // called from outside.
        if(duration >= 0) {
            timerHandler  = winData.getUI().getSymbolAnimator().getTimer().after(duration, new Runnable() {
                @Override
                public void run() {
                    // The handle is cleared first so that finishAnimation does not cancel the
                    // timer that is already firing.
                    timerHandler = null;
                    finishAnimation();
                    runNext();
                }
            });
        }
    }

    protected void processWin(RoundWin win) {
        if (SlotGame.config().getMathPattern() == SlotGameConfiguration.MathPattern.PAYLINES) {
            if (win.getType() == RoundWin.Type.LINE) {
                lineNumbers.add(win.getLineNumber());
                if (framedSymbols) {
                    // Assigns the win's frames to its line; the value is null when the win was not
                    // framed.
                    getLinesController().getLine(win.getLineNumber()).setFrames(winData.getWinFrames().get(win));
                }
            } else if (win.getWin() > 0 && winData.getWinFrames().get(win) != null && framedScatters) {
                frames.addAll(winData.getWinFrames().get(win));
            }
        } else {
            if (winData.getWinFrames().get(win) != null && framedSymbols) {
                frames.addAll(winData.getWinFrames().get(win));
            }
        }
        // Highlights are built only when symbols are not animated and an overlay color is
        // configured.
        if (!animateSymbols && SlotGame.config().getAnimationsConfig().getReelsOverlayColor() != null) {
            highlightSymbols(win);
        }
    }

    protected void processFrames() {
        if (!frames.isEmpty() && getLinesController().getLine(0) != null) {
            lineNumbers.add(0);
            getLinesController().getLine(0).setFrames(frames);
        }
    }

    protected void processLines() {
        getLinesController().showLines(lineNumbers);
        // The side buttons receive the same line numbers as the lines, including 0 when frames
        // were pooled.
        winData.getUI().getSideButtons().showWinState(lineNumbers);
    }

    protected void processSymbols() {
        if (SlotGame.config().getAnimationsConfig().getReelsOverlayColor() != null) {
            winData.getUI().setReelsOverlayColor(SlotGame.config().getAnimationsConfig().getReelsOverlayColor());
            // Hides the original symbols under the highlighted slots so that only the highlight
            // widgets show through the overlay.
            winData.getUI().getReelsController().hideSymbols(symbols.keySet());
        }
        if (animateSymbols) {
            getSymbolsAnimation().start();
        }
    }

    protected void highlightSymbols(RoundWin win) {
        for (Slot slot : win.getWinningSlots()) {
            // A cell shared by several wins is highlighted once.
            if (symbols.get(slot) != null) {
                continue;
            }
            Widget symbolHighlighting = winData.getUI().getSymbolAnimator().getSymbolHighlighting(slot);
            winData.getUI().getSymbolAnimator().getSpritePlacePanel(slot).addChildren(symbolHighlighting);
            symbols.put(slot, symbolHighlighting);
        }
    }

    protected int getDuration() {
        return SlotGame.config().getAnimationsConfig().getAllLinesDuration();
    }

    public AllSymbolsAnimation getSymbolsAnimation() {
        if (symbolsAnimation == null) {
            // Created once and reused. The anonymous subclass always reports itself as active.
            symbolsAnimation = new AllSymbolsAnimation(winData) {
                @Override
                public boolean isActive() {
                    return true;
                }
            };
        }
        return symbolsAnimation;
    }

    @Override
    protected void finishAnimation() {
        // Cancels a pending timer when the section is finished early, so the timer cannot finish
        // it again and call runNext.
        if(timerHandler != null) {
            timerHandler.cancel();
            timerHandler = null;
        }
        restoreLines();
        restoreSymbols();
        // Emptied so that the next start begins with no lines or frames. The symbols map is
        // emptied in restoreSymbols, and only when an overlay color is configured.
        lineNumbers.clear();
        frames.clear();
        super.finishAnimation();
    }

    protected void restoreLines() {
        winData.getUI().getSideButtons().clear();
        getLinesController().clear();
    }

    protected void restoreSymbols() {
        if (SlotGame.config().getAnimationsConfig().getReelsOverlayColor() != null) {
            winData.getUI().setReelsOverlayColor(null);
            winData.getUI().getReelsController().showSymbols(symbols.keySet());
            for (Widget w : symbols.values()) {
                w.removeFromParent();
            }
            symbols.clear();
        }
        if (animateSymbols) {
            getSymbolsAnimation().stop();
        }
    }

}
