/*
 * Turns a total win into a win range through a replaceable resolver, and steps an integer level
 * property up to that range, with optional delays between steps. Setting the level to 0 stops
 * whatever win sound was last started. Handlers registered in init follow the spin lifecycle: they
 * keep the spinFinished flag and call the spinFinished hook for subclasses, which also affects
 * whether the panel counts as cumulative. The panel also holds a one-shot deferred spin and a list
 * of one-shot can-spin callbacks. It requests a layout whenever the stage size changes, until
 * destroy removes that listener.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.slot.events.ui.CascadesStarted;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.WinLevelResolver;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinFeatureMode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.common.properties.Point2DProperty;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class MultilevelWinPanel extends AbstractWinPanel {

    /**
     * Used by setTotalWin to compute winRange. It can be swapped with setWinLevelResolver before
     * wins are set.
     */
    protected IWinRangeResolver winLevelResolver = new WinLevelResolver();

    /**
     * Recomputed on each setTotalWin call; setWinRange can override it afterwards.
     */
    protected int winRange;

    protected IntegerProperty levelProperty = new IntegerProperty() {
        @Override
        protected void updateValue(int val) {
            // The sound is stopped before the new value is stored, so listeners that see level 0
            // can rely on the sound already being silent.
            if (val == 0) { // stop the win sound, if any
                stopWinSound();
            }
            super.updateValue(val);
        }
    };
    protected Sound winSound;

    protected Runnable deferredSpin;
    /**
     * Starts true and is false only between a SpinStarted event and the next SpinFinished event.
     */
    protected boolean spinFinished = true;
    /**
     * Run and emptied by canSpin, so each callback added here fires at most once.
     */
    protected List<Runnable> canSpinHandlers = new ArrayList<>(3);

    private InvalidationListener<Point2DProperty> rootSizeListener = new InvalidationListener<Point2DProperty>() {
        @Override
        public void invalidated(Point2DProperty property) {
            requestLayout();
        }
    };

    public MultilevelWinPanel() {
        // The size property is static, so this listener outlives the panel unless destroy is
        // called.
        Stage.sizeProperty().addListener(rootSizeListener);
    }

    @Override
    protected void init() {
        super.init();
        GameContext.addDisposableHandler(SpinStarted.class, new Handler<SpinStarted>() {
            @Override
            public void handle(SpinStarted event) {
                spinFinished = false;
            }
        });
        GameContext.addDisposableHandler(SpinFinished.class, new Handler<SpinFinished>() {
            @Override
            public void handle(SpinFinished event) {
                spinFinished = true;
                spinFinished();
            }
        });
        // A cascade start runs the same hook as a finished spin but leaves the spinFinished flag
        // unchanged, so the panel still counts the spin as running.
        GameContext.addDisposableHandler(CascadesStarted.class, new Handler<CascadesStarted>() {
            @Override
            public void handle(CascadesStarted event) {
                spinFinished();
            }
        });
    }

    public IntegerProperty getLevelProperty() {
        return levelProperty;
    }

    public int getLevel() {
        return getLevelProperty().getValue();
    }

    protected void setLevel(int level) {
        getLevelProperty().setValue(level);
    }

    public IWinRangeResolver getWinLevelResolver() {
        return winLevelResolver;
    }

    public void setWinLevelResolver(IWinRangeResolver winLevelResolver) {
        this.winLevelResolver = winLevelResolver;
    }

    @Override
    public void setTotalWin(long totalWin) {
        super.setTotalWin(totalWin);
        winRange = getWinRange(totalWin);
    }

    protected int getWinRange(long totalWin) {
        return winLevelResolver.getWinRange(totalWin);
    }

    public void setWinRange(int winRange) {
        this.winRange = winRange;
    }

    @Override
    public int getWinRange() {
        return winRange;
    }

    public class SetLevel extends Animation.Action {
        protected int level;

        public SetLevel(int level) {
            this.level = level;
        }

        @Override
        public void run() {
            setLevel(level);
        }
    }

    public boolean isWinPanelShown() {
        return winPanelShown;
    }

    protected void startDeferredSpin() {
        // The field is cleared before the runnable runs, so a runnable that stores a new deferred
        // spin keeps it rather than having it wiped.
        Runnable deferredSpin = this.deferredSpin;
        if (deferredSpin != null) {
            this.deferredSpin = null;
            deferredSpin.run();
        }
    }

    protected void canSpin() {
        // Handlers run from a copy and the list is cleared first, so handlers added while these
        // run wait for the next canSpin call.
        List<Runnable> handlers = new ArrayList<>(canSpinHandlers);
        canSpinHandlers.clear();
        for (Runnable handler : handlers) {
            handler.run();
        }
    }

    protected void playWinSound(Sound winSound) {
        // The sound is remembered even when it is not played, so stopWinSound still clears it. It
        // plays only outside free spins or when audio is polyphonic.
        this.winSound = winSound;
        if (winSound != null && (!SlotGame.state().isFreeSpins() || Audio.isPolyphonic()))
            winSound.play();
    }

    protected void stopWinSound() {
        if (winSound != null) {
            winSound.stop();
            winSound = null;
        }
    }

    @Override
    public boolean isCumulativeMode() {
        GameMode mode = SlotGame.state().getCurrentMode();
        // Cumulative when the current mode is cumulative and either the mode is not completed or a
        // spin is still running; keeping the last win forces it. The cast is evaluated only after
        // isCumulativeMode(mode) returns true.
        return isCumulativeMode(mode) && (!((ReelsSpinFeatureMode)mode).isCompleted() || !spinFinished) || isKeepLastWin();
    }

    @Override
    public void destroy() {
        Stage.sizeProperty().removeListener(rootSizeListener);
        super.destroy();
    }

    protected void spinFinished(){}

    protected Animation getLevelUpdate(SlotGameConfiguration.WinLevel winLevel){
        Animation.Sequence levelUpdate = new Animation.Sequence();
        // Example with winRange 3: SetLevel(1), Delay(getDelay(0)), SetLevel(2),
        // Delay(getDelay(1)), SetLevel(3). With winRange 1 or less the loop is skipped and only
        // SetLevel(winRange) is added. A null winLevel makes every delay 0.
        for (int prevRange = 1; prevRange < winRange; prevRange++) {
            int duration = winLevel != null ? winLevel.getDelay(prevRange - 1) : 0;
            levelUpdate.add(new SetLevel(prevRange)).add(new Animation.Delay(duration));
        }
        levelUpdate.add(new SetLevel(winRange));

        return levelUpdate;
    }

}
