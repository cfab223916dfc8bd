/*
 * Base widget for a slot win panel that shows a win amount ticking up from a start value to a
 * total. An animation drives a float progress property from 0 to 1, and a listener turns each
 * value into a setWin call. setLastSpinResult has to run before a tickup so that startWin and
 * totalWin hold the right amounts. The inner animators keep the current show/hide, delay and
 * tickup animations, and each new animation first stops the old one. An optional full-screen skip
 * listener forwards clicks to skip().
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.Soundtrack;
import com.bralevo.ngm.games.common4.core.events.UpdateBalanceEvent;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.FullScreenListener;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedGroup;
import com.bralevo.ngm.games.common4.core.utils.StringUtils;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinFeatureMode;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinMode;
import com.bralevo.ngm.games.common4.slot.model.state.SlotMode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.IWinPanel;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundSelector;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;
import com.bralevo.utils.concurrent.Handler;

public abstract class AbstractWinPanel extends Panel implements IWinPanel {
    /**
     * Builds the tickup animations that drive winIncreaseProperty. WinPanelAnimator extends it
     * with the show/hide bookkeeping.
     */
    public class BaseAnimator {
        /**
         * Wraps a Delay in a NestedGroup whose per-frame handler writes t into
         * winIncreaseProperty, or interp(t) when an interpolator is given. With a null interp the
         * tickup is linear.
         */
        public Animation getTickup(float delay, final Interpolator interp) {
            final Animation tickupAnimation = new NestedGroup(
                    new Animation.Delay(delay, new Handler<Float>() {
                        public void handle(Float t) {
                            winIncreaseProperty.setValue(interp != null ? interp.interpolate(t) : t);
                        }
                    })
            );
            // Pinning the property to 0 on start and to 1 on end makes the first and last values
            // exact. Listeners that test for exactly 0.0 and 1.0, as addTickupHandler does,
            // therefore see both edges even when frame times skip them.
            tickupAnimation.setAnimationHandler(new AnimationHandler() {
                public void onStart() {
                    winIncreaseProperty.setValue(0);
                }
                public void onEnd() {
                    // The balance event is fired before the property is set to 1, so it goes out
                    // before any addTickupHandler onEnd callback runs.
                    if (SlotGame.config().getAnimationsConfig().isUpdateBalanceAfterTickup()) {
                        Events.fire(new UpdateBalanceEvent());
                    }
                    winIncreaseProperty.setValue(1);
                }
            });
            return tickupAnimation;
        }
    }
    public abstract class WinPanelAnimator extends BaseAnimator {
        /**
         * Placeholder for every animation slot. Its apply sets _current to itself when it is
         * unset, then defers to the Noop behaviour.
         */
        public final Animation NOOP = new Animation.Noop() {
            @Override
            protected float apply(Animator animator, float elapsedTime) {
                if (this._current == null) {
                    this._current = this;
                }
                return super.apply(animator, elapsedTime);
            }
        };
        /**
         * All slots start as NOOP, so the stop() calls below have an object to act on even before
         * a real animation has been built.
         */
        protected Animation winToggle = this.NOOP;
        public Animation winIncrease = this.NOOP;
        public Animation winDelay = this.NOOP;
        public Animation hideDelay = this.NOOP;
        public Animation winPanel = this.NOOP;
        
        protected abstract Animation getToggle(boolean isToShow, boolean isInstantly);
        
        public Animation getHide() {
            return getHide(0);
        }
        
        /**
         * Stops any pending delayed hide and the running toggle first, so a show and a hide are
         * not left running together. With delay > 0 the hide toggle is chained after Delay(delay)
         * in a Sequence stored in winDelay, and the Delay is also kept in hideDelay. With 0 or
         * less the bare toggle is returned, which is what getHide() does.
         */
        public Animation getHide(int delay) {
            this.winDelay.stop();
            this.winToggle.stop();
            this.winToggle = getToggle(false, false);
            if (delay > 0) {
                this.winDelay = new Animation.Sequence(new Animation[]{this.hideDelay = new Animation.Delay(delay), this.winToggle});
                return this.winDelay;
            }
            return this.winToggle;
        }
        
        /**
         * Stopping winDelay cancels a pending delayed hide, so a show requested during the hide
         * delay takes over.
         */
        public Animation getShow(boolean instantly) {
            this.winDelay.stop();
            this.winToggle.stop();
            this.winToggle = getToggle(true, instantly);
            return this.winToggle;
        }
        
        /**
         * Stops the previous tickup, then replaces it with a linear one built with no
         * interpolator.
         */
        public Animation getIncreaseWin(float delay) {
            this.winIncrease.stop();
            this.winIncrease = getTickup(delay, null);
            return this.winIncrease;
        }
        
        public void stopIncreaseWin() {
            this.winIncrease.stop();
        }
        
        /**
         * The stop calls nest. cancelWin stops winPanel plus everything stopWin stops. stopWin
         * stops winDelay plus stopTickup, and stopTickup stops the toggle plus the tickup.
         */
        public void stopTickup() {
            this.winToggle.stop();
            stopIncreaseWin();
        }
        
        public void stopWin() {
            this.winDelay.stop();
            stopTickup();
        }
        
        public void cancelWin() {
            this.winPanel.stop();
            stopWin();
        }
    }

    /**
     * Full-screen click catcher that calls skip() on the given panel unless disableSkip is set. It
     * is marked propagative.
     */
    public class SkipListener extends FullScreenListener {
        private boolean disableSkip;

        public SkipListener(final IWinPanel winPanel) {
            setId("win-panel.skip-listener");
            setPropagative(true);
            addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                public void handle(ClickEvent event) {
                    if (!SkipListener.this.isDisableSkip()) {
                        winPanel.skip();
                    }
                }
            });
        }

        /**
         * disable-skip is read only when the key is present, so a config without it keeps the
         * current value, which is false by default.
         */
        public void setup(JMObject<JMNode> cfg) {
            super.setup(cfg);
            if (cfg.contains("disable-skip")) {
                setDisableSkip(cfg.getBoolean("disable-skip"));
            }
        }
        
        protected boolean isInteractiveAndVisible() {
            return isInteractive() && !isDisabled(false) && isVisible(true);
        }

        public boolean isDisableSkip() {
            return this.disableSkip;
        }

        public void setDisableSkip(boolean disableSkip) {
            this.disableSkip = disableSkip;
        }
    }

    /**
     * No-op callback that hideAfterPause passes on.
     */
    protected final Runnable EMPTY_CALLBACK = new Runnable() {
        public void run() {
        }
    };
    protected boolean initialized;
    protected boolean monospace;
    protected SkipListener skipListener;
    protected long startWin;
    protected long totalWin;
    protected boolean winPanelShown = true;
    /**
     * Tickup progress runs from 0 at the start to 1 at the end. It is created at -1, outside that
     * range.
     */
    protected FloatProperty winIncreaseProperty = new FloatProperty(Float.valueOf(-1.0f));

    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("monospace")) {
            setMonospace(cfg.getBoolean("monospace"));
        }
        // The initialized guard makes init run only once, so calling setup again does not add a
        // second tickup listener or a second skip listener.
        if (!this.initialized) {
            this.initialized = true;
            init();
        }
    }

    protected void init() {
        initTickup();
        initSkipListener();
    }

    protected void initTickup() {
        this.winIncreaseProperty.addListener(new InvalidationListener<FloatProperty>() {
            public void invalidated(FloatProperty property) {
                // Maps progress p to startWin + 1 + (totalWin - 1) * p, then rounds. With startWin
                // 500 and totalWin 1000: p = 0 gives 501, p = 0.25 gives 750.75, which rounds to
                // 751, and p = 1 gives 1500.
                AbstractWinPanel.this.setWin(MathUtils.round(AbstractWinPanel.this.startWin + 1L + (AbstractWinPanel.this.totalWin - 1L) * property.getValue().doubleValue()));
            }
        });
    }

    protected void initSkipListener() {
        // Runs only when the animations config enables skipping by click. Otherwise skipListener
        // stays null and getSkipListener returns null.
        if (SlotGame.config().getAnimationsConfig().isSkipWinByClick()) {
            this.skipListener = new SkipListener(this);
            addChildren(this.skipListener);
        }
    }

    protected String winToString(long value) {
        String strWin = SlotGame.formatAmount(value);
        // Formats with SlotGame.formatAmount, then applies StringUtils.monospace when monospace is
        // set.
        return isMonospace() ? StringUtils.monospace(strWin) : strWin;
    }

    public boolean isMonospace() {
        return this.monospace;
    }

    public void setMonospace(boolean monospace) {
        this.monospace = monospace;
    }

    public FloatProperty getWinIncreaseProperty() {
        return this.winIncreaseProperty;
    }

    /**
     * Registers a one-shot listener and ignores null values. onStart runs whenever the value is
     * exactly 0, which can happen more than once if tickups restart. onEnd runs on the first exact
     * 1, after which the listener removes itself.
     */
    public void addTickupHandler(final AnimationHandler handler) {
        this.winIncreaseProperty.addListener(new InvalidationListener<FloatProperty>() {
            public void invalidated(FloatProperty property) {
                if (property.getValue() != null) {
                    if (property.getValue().floatValue() == 0.0f) {
                        handler.onStart();
                    } else if (property.getValue().floatValue() == 1.0f) {
                        handler.onEnd();
                        AbstractWinPanel.this.winIncreaseProperty.removeListener(this);
                    }
                }
            }
        });
    }

    public abstract void setWin(long win);

    public void show(Sound tickupSound, Runnable callback) {
        show(tickupSound, getTickupDuration(tickupSound), callback);
    }

    public void show(Sound tickupSound, int tickupDuration, Runnable callback) {
        show(tickupSound, tickupDuration, callback, false);
    }

    public void hideAfterPause() {
        startDeferredSpin(this.EMPTY_CALLBACK);
    }

    public void setLastSpinResult(ISpinResult spinResult) {
        // winPanelShown is true when there is no result or when the result's win range is 0.
        this.winPanelShown = spinResult == null ||  spinResult.getWinRange() == 0;

        SlotMode currentMode = (SlotMode) SlotGame.state().getActiveMode();
        long startWin = 0;
        // Uses the active mode. In a cumulative feature mode the tickup starts from the feature's
        // previous win, otherwise from 0. For example, a previous win of 300 and a total of 200
        // tick from 301 to 500.
        if (isCumulativeMode(currentMode)) {
            startWin = ((ReelsSpinFeatureMode) currentMode).getPreviousWin();
        }
        setStartWin(startWin);
        setTotalWin(spinResult != null ?  spinResult.getTotalWin() : 0);
    }

    public void setTotalWin(long totalWin) {
        this.totalWin = totalWin;
    }

    public void setStartWin(long startWin) {
        this.startWin = startWin;
    }

    public int getWinRange() {
        return SlotGame.engine().getWinRange(this.totalWin);
    }

    /**
     * Resolves the sound in order: a Ref becomes its real sound, and a SoundSelector becomes its
     * current sound. A Soundtrack then gives its end point instead of its full duration, any other
     * sound gives getDuration, and null gives 0. The Ref step comes first so that a Ref to a
     * selector is also resolved.
     */
    public int getTickupDuration(Sound tickupSound) {
        if (tickupSound != null) {
            if (tickupSound instanceof Sound.Ref) {
                tickupSound = ((Sound.Ref) tickupSound).getReal();
            }
            if (tickupSound instanceof SoundSelector) {
                tickupSound = ((SoundSelector) tickupSound).getCurrent();
            }
            if (tickupSound instanceof Soundtrack) {
                return ((Soundtrack) tickupSound).getEndPoint();
            }
            return tickupSound.getDuration();
        }
        return 0;
    }

    public SkipListener getSkipListener() {
        return this.skipListener;
    }

    protected boolean isCumulativeMode(GameMode gameMode) {
        return (gameMode instanceof ReelsSpinFeatureMode) && ((ReelsSpinFeatureMode) gameMode).getFeature().isCumulativeWin();
    }
    
    /**
     * Uses the current mode, unlike setLastSpinResult and isKeepLastWin, which use the active
     * mode. It is true while a cumulative feature is not yet completed, or whenever isKeepLastWin
     * holds.
     */
    public boolean isCumulativeMode() {
        GameMode gameMode = SlotGame.state().getCurrentMode();
        return (isCumulativeMode(gameMode) && !((ReelsSpinFeatureMode) gameMode).isCompleted()) || isKeepLastWin();
    }

    /**
     * True only for a completed ReelsSpinMode whose feature keeps the last win.
     */
    public boolean isKeepLastWin() {
        GameMode gameMode = SlotGame.state().getActiveMode();
        return (gameMode instanceof ReelsSpinMode) && ((ReelsSpinMode) gameMode).getFeature().isKeepLastWin() && ((ReelsSpinMode) gameMode).isCompleted();
    }

    /**
     * Looks up the entry at level in SlotUtils.getWinLevelsConfig and casts it to WinLevel.
     */
    protected SlotGameConfiguration.WinLevel lvlConfig(int level) {
        return (SlotGameConfiguration.WinLevel) SlotUtils.getWinLevelsConfig().get(level);
    }
}
