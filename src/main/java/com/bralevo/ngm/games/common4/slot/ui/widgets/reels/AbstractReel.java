package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.events.GameResetEvent;
import com.bralevo.ngm.games.common4.core.utils.AnimatedTickHandler;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngine;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import playn.core.util.Clock;

public abstract class AbstractReel extends Pane {

    protected BooleanProperty canBlur = new BooleanProperty(false);
    protected List<Symbol> symbols = new ArrayList<>();

    protected List<Integer> newSequence;
    protected List<Integer> sequence;

    protected List<Integer> fakeSequence;

    protected ObjectProperty<Background> foreground = new ObjectProperty<>();

    protected ReelsRotationConfig rotationConfig;
    protected double spinStartTime;

    protected AnimatedTickHandler tickHandler;
    protected HandlerRegistration resetHandler;

    //configuration and support methods

    /**
     * Starts reel spinning.
     *
     * @param dir                  direction
     * @param startTiltDelayFactor how many start tilt delays the reel waits before its start tilt
     * @param anticipationTime     time in ms the reel waits before it spins
     */
    public void spin(Dir dir, int startTiltDelayFactor, int anticipationTime) {
        // Records when the spin began so getRollTime can measure elapsed time from it; subclasses
        // that override this are expected to call it.
        spinStartTime = Project.now();
    }

    /**
     * Stops spinning immediately, without delays and animations.
     *
     * @param seqIndex index in sequence of the first visible symbol
     */
    public void cancel(int seqIndex) {
        // Stops the animation first and then resets the index, so the final position cannot be
        // overwritten by a running animation.
        cancel();
        setIndex(seqIndex);
    }

    @Override
    public void setup(JMObject<JMNode> options) {
        super.setup(options);
        if (options.contains("foreground")) {
            setForeground(new Background(options.get("foreground")));
        }
        // Without "reel_id" no sequence is loaded here and paint shows the error image until
        // setSequence is called.
        Integer reelId = options.getInt("reel_id");
        if (reelId != null) {
            JMArray items = (JMArray) Project.config("reels");
            if (items == null) {
                throw new IllegalArgumentException("reels definition is not specified");
            }
            // The reel shows the strip of its id in the regular set; a feature's set is set up
            // when its mode spins (IReelsController.setupReelsSequence).
            for (JMObject it : (JMArray<JMObject>) items) {
                if (reelId.equals(it.getInt("id")) && SlotEngine.DEFAULT_REELS_SET.equals(it.getString("type"))) {
                    setSequence(JMM.intCollection(it.get("symbols"), new ArrayList<>()));
                }
            }
        }
        Map symbolMap = SlotGame.config().getSymbols();
        // The symbols list is indexed by symbol id, so ids may leave gaps; gaps stay null and must
        // be skipped by callers.
        for (Integer symbolId : (Set<Integer>) symbolMap.keySet()) {
            if (symbolId >= symbols.size()) {
                // Pads the list up to and including symbolId, e.g. size 3 and id 5 adds 3 nulls so
                // index 5 exists.
                for (int i = 0, l = symbolId - symbols.size(); i <= l; ++i) {
                    symbols.add(null);
                }
            }
            symbols.set(symbolId, (Symbol) symbolMap.get(symbolId));
        }
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        // A pending sequence counts as set, so the error image appears only when neither sequence
        // is set.
        if (getSequence() == null) {
            paintError(g);
        } else {
            paintSymbols(g);
        }
        paintForeground(g, getForeground());
    }

    /**
     * Paints symbols. Should be overridden by children.
     *
     * @param g graphics context
     */
    protected void paintSymbols(G2D g) {
    }

    /**
     * Paints error if sequence is not defined
     *
     * @param g graphics context
     */
    protected void paintError(G2D g) {
        g.drawImage(G2D.errorImage(), 0, 0, width(), height());
    }

    /**
     * Paints reel foreground with specified background
     *
     * @param g       graphics context
     * @param bgValue abstract background
     */
    protected void paintForeground(G2D g, Background bgValue) {
        if (bgValue != null) {
            g.drawBackground(bgValue, 0, 0, width(), height());
        }
    }

    @Override
    public void destroy() {
        // Null entries are padding from setup, not symbols, and are skipped.
        for (Symbol symbol : getSymbols()) {
            if (symbol != null) {
                for (Slice slice : symbol.getSlices()) {
                    slice.releaseImage();
                }
            }
        }
        // Restores the stage animator and unregisters the tick and reset handlers before the pane
        // is torn down.
        this.destroyCustomAnimator();
        super.destroy();
    }

    public BooleanProperty getCanBlurProperty() {
        return canBlur;
    }

    public boolean isCanBlur() {
        return getCanBlurProperty().getValue();
    }

    protected void setCanBlur(boolean value) {
        getCanBlurProperty().setValue(value);
    }

    /**
     * @return a sequence of symbol ids
     */
    public List<Integer> getSequence() {
        // A pending sequence takes priority, so callers see the update before applySequence makes
        // it real.
        return newSequence == null ? sequence : newSequence;
    }

    public List<Integer> getRealSequence() {
        return sequence;
    }

    /**
     * Sets updated sequence. It is applied at once only if no sequence is set yet,
     * otherwise on {@link #applySequence()}.
     *
     * @param sequence to update
     */
    public void setSequence(List<Integer> sequence) {
        this.newSequence = sequence;
        // The first sequence is applied at once so the reel has something to paint; later ones
        // wait for applySequence.
        if (this.sequence == null) {
            this.applySequence();
        }
    }

    public void setFakeSequence(List<Integer> fakeSequence) {
        this.fakeSequence = fakeSequence;
    }

    public List<Integer> getFakeSequence() {
        return fakeSequence;
    }

    /**
     * Applies updated sequence.
     */
    public void applySequence() {
        // Does nothing when nothing is pending, so repeated calls keep the current sequence.
        if (newSequence != null) {
            this.sequence = newSequence;
            newSequence = null;
        }
    }

    /**
     * @return symbols indexed by symbol id
     */
    protected List<Symbol> getSymbols() {
        return symbols;
    }

    protected void setSymbols(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    /**
     * Adds animation handler
     *
     * @param handler animation handler
     */
    @Deprecated
    public HandlerRegistration addAnimationHandler(AnimationHandler handler) {
        return addEventHandler(AnimationEvent.class, handler);
    }

    protected Slice getSymbolSlice(int id) {
        final Symbol symbol = getSymbols().get(id);
        // Uses the blurred slice at the configured level while blurring is allowed; this needs
        // rotationConfig to be set and the id to map to a non-null symbol.
        return isCanBlur() ? symbol.getSlice(this.rotationConfig.getBlurringLevel()) : symbol.getSlice();
    }

    protected Slice getBlurredSlice(int id, int step) {
        Symbol symbol = getSymbols().get(id);
        return symbol.getSlice(step);
    }

    public void setRotationConfig(ReelsRotationConfig rotationConfig) {
        this.rotationConfig = rotationConfig;
    }

    public ReelsRotationConfig getRotationConfig() {
        return rotationConfig;
    }

    //animation

    public float getRollTime() {
        // Meaningful only after spin has stored spinStartTime; before that it counts from zero.
        return (float) (Project.now() - spinStartTime);
    }

    /**
     * Replaces the specified symbol with another one.
     *
     * @param index    target position to replace
     * @param symbolId new symbol id to insert
     */
    public abstract void replaceSymbol(int index, int symbolId);

    /**
     * Sets edge position index.
     *
     * @param value index
     */
    public abstract void setIndex(int value);

    /**
     * @param safety include safety measures
     * @return time remaining to stop in ms
     */
    public int getTimeToStop(boolean safety) {
        return getTimeToStop(safety, true);
    }

    public int getTimeToStop(boolean safety, boolean canUseBlur) {
        return 0;
    }

    /**
     * @return true, if reel is spinning
     */
    public abstract boolean isSpinning();

    /**
     * Cancels animation instantly.
     */
    public abstract void cancel();

    /**
     * Starts reel to stopping.
     *
     * @param newStopIndex new sequence index to stop on
     */
    public abstract void quickStop(int newStopIndex);

    /**
     * Stops the reel at the symbol index after the delay, with the rotation's anticipation time
     * when it anticipates.
     */
    public abstract void stop(int index, int delay, boolean anticipate);

    /**
     * Stops the reel at the symbol index.
     *
     * @param index              symbol index in the visible sequence
     * @param startAccelDelay    delay before the acceleration start
     * @param anticipationTimeMs anticipation time in ms
     */
    public abstract void stop(int index, int startAccelDelay, int anticipationTimeMs);

    public abstract void showAllSymbols();

    public abstract void hideSymbol(int index);

    public abstract void showSymbol(int index);

    public void setVisibleCount(int count) {
    }

    public int getVisibleCount() {
        return 1;
    }

    public ObjectProperty<Background> getForegroundProperty() {
        return foreground;
    }

    public void setForeground(Background foreground) {
        this.foreground.setValue(foreground);
    }

    public Background getForeground() {
        return foreground.getValue();
    }

    public void initCustomAnimator() {
        // Idempotent: a second call keeps the existing handler instead of registering another tick
        // handler.
        if (tickHandler != null) return;
        Project.addTickHandler(tickHandler = new AnimatedTickHandler());
        setAnimator(tickHandler.getAnimator());
        // A game reset tears down the private animator so the reel goes back to the shared stage
        // animator.
        resetHandler = Events.addHandler(GameResetEvent.class, new Handler<GameResetEvent>() {
            @Override
            public void handle(GameResetEvent event) {
                destroyCustomAnimator();
            }
        });
    }

    public void destroyCustomAnimator() {
        // Safe to call repeatedly; only the first call after init does the teardown.
        if (tickHandler == null) return;
        resetHandler.removeHandler();
        resetHandler = null;
        setAnimator(Stage.animator());
        Project.removeTickHandler(tickHandler);
        // Resets the detached animator so animations still queued on it do not resume later.
        tickHandler.getAnimator().reset();
        tickHandler = null;
    }

    public void setAnimationSpeed(float speed) {
        // Has no effect unless initCustomAnimator has been called.
        if (null != tickHandler) {
            tickHandler.setSpeed(speed);
        }
    }

    public Clock getClock() {
        return tickHandler == null ? null : tickHandler.getClock();
    }
}
