package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.slot.audio.SlotSound;
import com.bralevo.ngm.games.common4.slot.events.ui.FeatureWinEvent;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolSound;
import com.bralevo.ngm.games.common4.slot.model.state.IFeatureMode;
import com.bralevo.ngm.games.common4.slot.model.state.SlotMode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.media.SoundPipe;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class FeatureSymbolAnimation extends WinAnimationSection {

    private static final String CFG_KEY = "feature_symbols";

    protected List<Rectangle> frames = new ArrayList<Rectangle>();

    /**
     * Shared completion point for the animation end and the sound completion; finishAnimation
     * resets it so the next run starts fresh.
     */
    protected DelayedHandler nextSection = new DelayedHandler(1) {
        @Override
        public void onFinish() {
            finishAnimation();
            runNext();
        }
    };

    /**
     * A Boolean so that null means the config did not set it, in which case isFramed falls back to
     * the global symbol-frame setting.
     */
    protected Boolean framed;

    /**
     * Holds the widgets created in prepareAnimations and the slots whose reel symbols are hidden
     * under them; finishAnimation stops and removes the widgets and shows the symbols again.
     */
    protected List<Widget> animations = new ArrayList<Widget>();
    protected List<Slot> hidden = new ArrayList<Slot>();

    /**
     * Plays the feature sound and, when the sound has no continue-loop flag, its loop;
     * finishAnimation resets it.
     */
    protected SoundPipe.Queue soundQueue = new SoundPipe.Queue();

    public FeatureSymbolAnimation(IWinAnimatorData winData) {
        super(winData, CFG_KEY);
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // The section-level value is set only when the key is present, which leaves framed null
        // otherwise.
        if (config.contains("framed")) {
            framed = config.getBoolean("framed");
        }
    }

    @Override
    public boolean isActive() {
        // The casts to SlotMode in startAnimations, getAnimatedSlots and stop rely on this check
        // passing.
        return SlotGame.state().isBeforeFeature() && (SlotGame.state().getCurrentMode() instanceof SlotMode);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        switchMsg();
        final List<Slot> slots = getAnimatedSlots();

        Project.runLater(new Runnable() {
            @Override
            public void run() {
                winData.getUI().getSymbolAnimator().stop();
            }
        });

        if (isFramed()) {
            showFrames(slots);
        }
        prepareAnimations(slots);
        startAnimations();
    }

    /**
     * Each slot is mapped to its UI symbol id, and getSymbolAnimation looks up the feature entry
     * for it. Slots without an entry get no widget and keep their symbol visible. The animator's
     * resolved config decides whether the widget goes in front and whether the symbol underneath
     * is hidden. A null or empty list does nothing.
     */
    protected void prepareAnimations(List<Slot> slots) {
        if (slots != null && !slots.isEmpty()) {
            for (Slot slot : slots) {
                int id = SlotGame.engine().getDisplay().getSymbolUIId(slot);
                SymbolAnimations.Entry entry = getSymbolAnimation(id);
                if (entry != null) {
                    final Widget widget = winData.getUI().getSymbolAnimator().getSymbolAnimation(id, entry);
                    SymbolAnimations.Entry config = winData.getUI().getSymbolAnimator().getConfig(widget, entry);
                    winData.getUI().getSymbolAnimator().addToScene(widget, slot, config.isFront());
                    animations.add(widget);

                    if (winData.isNeedHideSymbol(config)) {
                        hidden.add(slot);
                    }
                }
            }
        }
    }

    protected void startAnimations() {
        // autoStart is read when the animations start. onEnd advances only if the mode auto-starts
        // and the section is still animated; otherwise only the sound completion or an outside
        // stop ends the section.
        final boolean autoStart = ((SlotMode) SlotGame.state().getCurrentMode()).isAutoStart();
        SymbolAnimator.startAnimations(animations, new AnimationHandler() {
            @Override
            public void onStart() {
                // Covered symbols are hidden only when the animations report their start, not
                // while the widgets are being prepared.
                winData.getUI().getReelsController().hideSymbols(hidden);
            }

            @Override
            public void onEnd() {
                if (autoStart && animated) {
                    nextSection.run();
                }
            }

        });
    }

    /**
     * If the mode is not a SlotMode, has no feature symbol, or the symbol has no resolved sound,
     * nextSection runs at once so the sequence does not wait on audio. The ambient pool is stopped
     * only when there is a feature or loop sound to replace it.
     */
    public void playSound() {
        boolean emptySound = true;
        final GameMode current = SlotGame.state().getCurrentMode();
        if (current instanceof SlotMode) {
            Integer symbol = ((SlotMode) current).getFeature().getSymbol();
            if (symbol != null) {
                final SymbolSound symbolSound = SlotGame.soundResolver().getSymbolSound(symbol);
                if (symbolSound != null) {
                    if (symbolSound.getFeatureSound() != null || symbolSound.getLoopSound() != null) {
                        SlotSound.Ambient.stopPool();
                    }

                    playSound(symbolSound);
                    emptySound = false;
                }
            }
        }

        if (emptySound) {
            nextSection.run();
        }
    }

    /**
     * On completion the handler advances first; then, if still animated, it starts the loop. With
     * continueLoop the loop plays directly on the Sound, so finishAnimation's queue reset does not
     * end it. Otherwise it loops through soundQueue, which the reset does end.
     */
    protected void playSound(final SymbolSound symbolSound) {
        SoundHandler<Sound> audioHandler = new SoundHandler<Sound>() {
            @Override
            public void onComplete(Sound sound) {
                nextSection.run();
                if (animated && symbolSound.getLoopSound() != null) {
                    if (symbolSound.isContinueLoop()) {
                        symbolSound.getLoopSound().loop();
                    } else {
                        soundQueue.loop(symbolSound.getLoopSound());
                    }
                }
            }
        };

        if (symbolSound.getFeatureSound() != null) {
            soundQueue.play(symbolSound.getFeatureSound(), 1, audioHandler);
        } else {
            // With no feature sound, the handler is called directly; it ignores its Sound
            // argument, so null is harmless.
            audioHandler.onComplete(null);
        }
    }

    protected void showFrames(List<Slot> slots) {
        if (slots != null && !slots.isEmpty()) {
            frames.clear();
            for (Slot slot : slots) {
                frames.add(new Rectangle(slot.getX(), slot.getY()));
            }
            Line line = winData.getUI().getLinesController().getLine(0);
            if (line != null) {
                line.setFrames(frames);
                line.setVisible(true);
            }
        }
    }

    /**
     * An EXTRA_FEATURE entry is preferred before extra free spins; otherwise, or when it is
     * absent, the FEATURE entry is used. The per-id map is dereferenced without a null check, so
     * every UI symbol id reaching here needs an entry in the symbol animation config.
     */
    protected SymbolAnimations.Entry getSymbolAnimation(Integer id) {
        if (SlotGame.state().isBeforeMoreFreeSpins()) {
            SymbolAnimations.Entry extra = SlotGame.config().getSymbolAnimations().get(id).get(SymbolAnimations.Type.EXTRA_FEATURE);
            if (extra != null) {
                return extra;
            }
        }
        return SlotGame.config().getSymbolAnimations().get(id).get(SymbolAnimations.Type.FEATURE);
    }

    /**
     * Slots are chosen in this order: the mode's own win slots when it is an IFeatureMode that has
     * them, then every displayed slot holding the feature symbol, and otherwise null, which the
     * callers treat as nothing to animate.
     */
    protected List<Slot> getAnimatedSlots() {
        SlotMode current = (SlotMode) SlotGame.state().getCurrentMode();
        if (current instanceof IFeatureMode && ((IFeatureMode) current).getWinSlots() != null) {
            return ((IFeatureMode) current).getWinSlots();
        }
        if (current.getFeature().getSymbol() != null) {
            return SlotGame.engine().getDisplay().getSlotsOf(current.getFeature().getSymbol());
        }
        return null;
    }

    protected void switchMsg() {
        Events.fire(new FeatureWinEvent());
    }

    /**
     * An explicit "framed" config value wins; without one, frames are shown unless symbol frames
     * are disabled globally.
     */
    public boolean isFramed() {
        return framed != null ? framed : !SlotGame.config().getAnimationsConfig().isSymbolFrameDisabled();
    }

    /**
     * Hidden symbols are shown again before the hidden list is cleared; clearing it first would
     * leave them invisible.
     */
    @Override
    protected void finishAnimation() {
        super.finishAnimation();
        soundQueue.reset();
        nextSection.reset();
        winData.getUI().getLinesController().clear();
        SymbolAnimator.stopAnimations(animations);
        for (Widget widget : animations) {
            widget.removeFromParent();
        }
        animations.clear();
        winData.getUI().getReelsController().showSymbols(hidden);
        hidden.clear();
    }

    @Override
    public void stop() {
        // When the section is interrupted, a continue-loop sound that is not currently playing is
        // restarted before the parent stops the section, so the loop carries on past it.
        if (isActive()) {
            Integer symbol = ((SlotMode) SlotGame.state().getCurrentMode()).getFeature().getSymbol();
            if (symbol != null) {
                SymbolSound symbolSound = SlotGame.soundResolver().getSymbolSound(symbol);
                if (symbolSound != null && symbolSound.isContinueLoop()
                        && symbolSound.getLoopSound() != null && !symbolSound.getLoopSound().isPlaying()) {
                    symbolSound.getLoopSound().loop();
                }
            }
        }

        super.stop();
    }

}
