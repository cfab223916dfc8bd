/*
 * Plays slot symbol animations when reels stop, and keeps the running ones grouped by payout id so
 * whole groups can be stopped together. init caches config, state, reels and display, then hooks a
 * private Animator and ControlledTimer into the project tick and subscribes to reset, pause/resume
 * and stop-all events. On a reel stop, each slot whose feature is still possible gets a widget
 * built from its REEL_STOP config, or from a default config if the widget is not ready. That
 * widget is wrapped in a sequence that places it on the sprite layer, may hide the reel symbol and
 * slide with the reel's end tilt, and cleans up when it ends. If the payout's feature has become
 * impossible by then, a ".lose" animation plays before the cleanup.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.GameResetEvent;
import com.bralevo.ngm.games.common4.core.events.StopAllAnimationsEvent;
import com.bralevo.ngm.games.common4.core.ui.animation.AnimationHandlerProxy;
import com.bralevo.ngm.games.common4.core.ui.animation.IBaseAnimation;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.games.common4.core.utils.ControlledTimer;
import com.bralevo.ngm.games.common4.core.utils.DrawUtils;
import com.bralevo.ngm.games.common4.slot.events.ui.WinAnimationEvent;
import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsTiltConfig;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.state.GameState;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Sprite;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.timer.Timer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolAnimator extends UIComponentImpl {

    /**
     * Set in init from SlotGame and the view; they stay null after the no-argument constructor
     * until init runs.
     */
    protected SlotGameConfiguration config;
    protected GameState gameState;
    protected IBaseMainView view;
    protected List<? extends AbstractReel> reels;
    protected IDisplay display;

    /**
     * Only tickHandler advances these two, and every symbol widget built here is given this
     * animator, so pause() and resume() freeze and restart exactly these animations.
     */
    protected Animator animator;
    protected ControlledTimer timer;

    /**
     * Running stop animations keyed by payout id. Entries are added before start and removed in
     * their end handler. stop(List) only clears a list and never removes its key, so empty groups
     * stay in the map.
     */
    protected Map<Integer, List<Animation>> symbolAnimations = new HashMap<>();

    protected Project.TickHandler tickHandler;

    public SymbolAnimator() {
    }

    public SymbolAnimator(IBaseMainView view) {
        initialize(view);
    }

    @Override
    protected void init(IBaseMainView view) {
        config = SlotGame.config();
        gameState = SlotGame.state();
        this.view = view;
        reels = view.reels();
        display = SlotGame.engine().getDisplay();

        animator = new Animator();
        timer = new ControlledTimer(Project.clock());
        
        // Each project tick paints the animator at the project clock time and updates the timer;
        // without this handler no symbol animation or timer task would advance.
        tickHandler = new Project.TickHandler() {
            @Override
            public void tick(int reason) {
                animator.paint(Project.clock());
                timer.update();
            }
        };

        Project.addTickHandler(tickHandler);

        // A reset only detaches the tick handler, so animations still listed in symbolAnimations
        // stop advancing but are not stopped.
        GameContext.addDisposableHandler(GameResetEvent.class, new Handler<GameResetEvent>() {
            @Override
            public void handle(GameResetEvent event) {
                Project.removeTickHandler(tickHandler);
            }
        });
        // Any action other than PAUSE resumes, so a new action value would also resume.
        GameContext.addDisposableHandler(WinAnimationEvent.class, new Handler<WinAnimationEvent>() {
            @Override
            public void handle(WinAnimationEvent event) {
                if (event.getAction() == WinAnimationEvent.Action.PAUSE) {
                    pause();
                } else {
                    resume();
                }
            }
        });
        GameContext.addDisposableHandler(StopAllAnimationsEvent.class, new Handler<StopAllAnimationsEvent>() {
            @Override
            public void handle(StopAllAnimationsEvent event) {
                stop();
            }
        });

    }

    /**
     * Stops every group; the keys stay with empty lists.
     */
    public void stop() {
        for (List<Animation> animations : symbolAnimations.values()) {
            stop(animations);
        }
    }

    /**
     * An unknown payout id is ignored.
     */
    public void stop(Integer payoutId) {
        List<Animation> animations = symbolAnimations.get(payoutId);
        if (animations != null) {
            stop(animations);
        }
    }

    /**
     * Walks from the end so that, if stopping an element removes it from this list, elements not
     * yet visited keep their indices; the list is cleared afterwards in any case.
     */
    protected void stop(List<Animation> animations) {
        for (int i = animations.size() - 1; i >= 0; i--) {
            animations.get(i).stop();
        }
        animations.clear();
    }

    /**
     * Creates the group list on first use of a payout id.
     */
    protected void add(Integer payoutId, Animation animation) {
        List<Animation> list = symbolAnimations.get(payoutId);
        if (list == null) {
            list = new ArrayList<>();
            symbolAnimations.put(payoutId, list);
        }
        list.add(animation);
    }

    protected void remove(Integer payoutId, Animation animation) {
        List<Animation> list = symbolAnimations.get(payoutId);
        if (list != null) {
            list.remove(animation);
        }
    }

    /**
     * True as soon as any reel index reports the feature impossible. For example, with five reels
     * and reel 3 ruled out, the loop returns true at i = 3. With no reels it returns false.
     */
    protected boolean isLostFeature(int payoutId) {
        for (int i = 0; i < reels.size(); i++) {
            if (!SlotGame.anticipation().isFeaturePossible(payoutId, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops everything when the animations config asks to interrupt on reels stop or the win is a
     * max win; otherwise only groups whose feature is lost are stopped, and the others keep
     * playing.
     */
    public void reelsStopped() {
        if (!SlotGame.config().getAnimationsConfig().isInterruptOnReelsStop()
                && !SlotGame.winProcessor().isMaxWin()) {
            // Only animations of lost features are stopped
            for (Integer payoutId : symbolAnimations.keySet()) {
                if (isLostFeature(payoutId)) {
                    stop(payoutId);
                }
            }
        } else {
            stop();
        }
    }

    /**
     * For each slot of the stopped reel, starts its animation if the feature is still possible.
     * When interruptOnFeatureMiss is set, it then stops every group whose feature is impossible on
     * this slot's reel, so a miss ends animations started on earlier reels.
     */
    public void animateSymbolsOnReelStop(int reelIndex) {
        for (final Slot slot : SlotGame.anticipation().getReelSlots(reelIndex)) {
            if (SlotGame.anticipation().isFeaturePossible(slot)) {
                animateSymbolsOnReelStop(slot);
            }
            if (config.getAnimationsConfig().isInterruptOnFeatureMiss()) {
                // This check repeats for each slot of the reel with the same reel index; stopping
                // an already cleared group again has no effect.
                for (Integer payoutId : symbolAnimations.keySet()) {
                    if (!SlotGame.anticipation().isFeaturePossible(payoutId, SlotGame.anticipation().getReelIndex(slot))) {
                        stop(payoutId);
                    }
                }
            }
        }
    }

    /**
     * The displayed symbol is always tried. When original-symbol checking is on and the slot has
     * an original symbol, a second animation for that symbol runs on the same slot.
     */
    protected void animateSymbolsOnReelStop(Slot slot) {
        animateSymbolsOnReelStop(slot, false);
        if (SlotGame.config().isCheckOriginalSymbols()
                && display.hasOriginalSymbol(slot)) {
            animateSymbolsOnReelStop(slot, true);
        }
    }

    /**
     * The UI id picks the animation config and the payout id picks the group; both come from the
     * original symbol when original is true. Nothing plays unless the symbol has a REEL_STOP entry
     * with an id.
     */
    protected void animateSymbolsOnReelStop(Slot slot, boolean original) {
        int uiSymbolId = original ? display.getOriginalSymbolUIId(slot) : display.getSymbolUIId(slot);
        int payoutId = original ? display.getOriginalSymbolPayoutId(slot) : display.getSymbolPayoutId(slot);
        final SymbolAnimations symbolsAnimations = config.getSymbolAnimations().get(uiSymbolId);
        if (symbolsAnimations != null) {
            // This local config hides the configuration field, which is why the next call and
            // animateSymbolStop use this.config.
            final SymbolAnimations.Entry config = symbolsAnimations.get(SymbolAnimations.Type.REEL_STOP);
            if (config != null && config.getId() != null) {
                animateSymbolStop(uiSymbolId, payoutId, slot, config);
            }
        }
    }

    /**
     * Builds the widget, wraps the stop animation's existing handler, registers the animation
     * under payoutId and starts it. A null widget or a null animation means nothing is registered
     * or started.
     */
    protected void animateSymbolStop(final int uiId, final int payoutId, final Slot slot, final SymbolAnimations.Entry config) {
        final Widget widget = getSymbolAnimation(uiId, config);
        if (widget != null) {
            Symbol symbol = this.config.getSymbols().get(uiId);
            final Animation animation = getSymbolStopAnimation(symbol, slot, widget);
            if (animation != null) {
                // With getSymbolStopAnimation as written here, origHandler is its cleanup handler,
                // which hides and detaches the widget.
                final AnimationHandler origHandler = animation.getAnimationHandler();
                animation.setAnimationHandler(new AnimationHandlerProxy(origHandler) {
                    @Override
                    public void onEnd() {
                        Animation loseAnimation = getFeatureLossAnimation(uiId, payoutId, widget);
                        if (loseAnimation != null) {
                            if (origHandler != null) {
                                loseAnimation.setAnimationHandler(new AnimationHandler() {
                                    @Override
                                    public void onEnd() {
                                        origHandler.onEnd();
                                    }
                                });
                            }
                            remove(payoutId, animation);
                            loseAnimation.start();
                        } else {
                            super.onEnd();
                            remove(payoutId, animation);
                        }
                    }
                });

                // Registered before start so that an end handler calling remove finds it, and so
                // stop(payoutId) can reach it while it runs.
                add(payoutId, animation);
                animation.start();
            }
        }
    }

    /**
     * Returns a lose animation only for a widget that is not a default fallback, carries an entry,
     * and belongs to a symbol with animation config, and only when the payout's feature is lost.
     * For an entry with key k it looks up k + ".lose" in that symbol's animations and builds the
     * tween on the same widget.
     */
    protected Animation getFeatureLossAnimation(int uiId, int payoutId, Widget widget) {
        SymbolAnimations.Entry entry = getConfig(widget, null);
        final SymbolAnimations symbolsAnimations = SlotGame.config().getSymbolAnimations().get(uiId);
        // Is not Default
        // Is it loss?
        if (entry != null && symbolsAnimations != null && !isDefault(widget) && isLostFeature(payoutId)) {
            entry = symbolsAnimations.get(entry.getKey() + ".lose");
            if (entry != null) {
                TweenAnimation tween = Resources.getAnimation(entry.getId());
                if (tween != null) {
                    return tween.createAnimation(widget);
                }
            }
        }
        return null;
    }

    /**
     * The first step starts the tilt move on the reel's animator, attaches the widget and starts
     * its tween. The second step returns a constant from apply and changes nothing on screen. The
     * tween's onEnd stops the whole sequence, and the sequence's handler then undoes everything
     * the first step did.
     */
    protected Animation getSymbolStopAnimation(final Symbol symbol, final Slot slot, final Widget widget) {
        // The widget's entry is required here, since entry is used without a null check; widgets
        // from initSymbolAnimation always carry one.
        final SymbolAnimations.Entry entry = getConfig(widget, null);
        final AbstractReel reel = reels.get(SlotGame.anticipation().getReelIndex(slot));

        // The parent is needed now because getStopTranslate may clip it and the end handler clears
        // that clip.
        final Widget parent = getSpritePlacePanel(slot, entry.isFront());

        final Animation move = getStopTranslate(slot, reel, widget, parent);

        Animation.Sequence animation = new Animation.Sequence() {
            @Override
            public void stop() {
                super.stop();
                // After the base stop, the state is forced to INACTIVE.
                setState(Animation.State.INACTIVE);
            }
        };
        animation.add(new Animation.Action() {
            @Override
            public void run() {
                if (move != null) {
                    move.start(reel.getAnimator());
                }
                addToScene(widget, slot, entry.isFront());
                widget.startTweenAnimation(widget.getTweenAnimation(), new AnimationHandler() {
                    @Override
                    public void onStart() {
                        // The widget only becomes visible when its tween starts. The reel symbol
                        // is hidden only if the entry sets hideSymbol to true; a null value counts
                        // as false here.
                        widget.setVisible(true);
                        if (Boolean.TRUE.equals(entry.isHideSymbol())) {
                            reel.hideSymbol(slot.getY());
                        }
                    }

                    @Override
                    public void onEnd() {
                        animation.stop();
                    }
                });
            }
        });
        animation.add(new Animation() {
            @Override
            protected float apply(float position) {
                return 1;
            }
        });
        // Cleanup mirrors the setup. The clip is cleared only when a move existed, because
        // getStopTranslate sets it only in that case. Finally the widget is hidden, its tween is
        // stopped and it is detached.
        animation.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                if (Boolean.TRUE.equals(entry.isHideSymbol())) {
                    reel.showSymbol(slot.getY());
                }
                if (move != null) {
                    move.stop();
                    if (config.getAnimationsConfig().isReelStopClip()) {
                        parent.setClip(null);
                    }
                }
                widget.setVisible(false);
                widget.stopTweenAnimation();
                widget.removeFromParent();
            }
        });
        return animation;
    }

    /**
     * Returns a move only for a spinning ReelWidget whose chosen end tilt has a positive duration;
     * otherwise null. The anticipation end tilt is used when the reel has anticipation with
     * slowdown enabled, else the rotation's end tilt.
     */
    protected Animation getStopTranslate(final Slot slot, final AbstractReel abstractReel, final Widget widget, final Widget parent) {
        if (abstractReel instanceof ReelWidget) {
            final ReelWidget reel = (ReelWidget) abstractReel;
            boolean anticipation = SlotGame.anticipation().isReelHasAnticipation(SlotGame.anticipation().getReelIndex(slot));
            final ReelsRotationConfig rotation = reel.getRotationConfig();
            ReelsTiltConfig tilt = null;
            if (rotation != null) {
                ReelsAnticipationConfig anticipationConfig = rotation.getAnticipation();
                if (anticipation && anticipationConfig.isSlowdownEnabled()) {
                    tilt = anticipationConfig.getEndTilt();
                } else {
                    tilt = rotation.getEndTilt();
                }
            }
            if (reel.isSpinning() && tilt != null && tilt.getDuration() > 0) {
                // Height of one visible row. For example, a reel 600 high with 3 visible rows
                // gives h = 200; a tilt size of 0.1 on a downward reel gives offset = 20, and -20
                // for an upward one.
                final float h = reel.height() / reel.getVisibleCount();
                final int dir = reel.getDir().isDown() ? 1 : -1;
                final float offset = tilt.getSize() * dir * h;
                // The offset is applied at once so the widget matches the reel's tilted position
                // before the move's first frame.
                widget.transform().setTy(offset);
                Animation move = new Animation.Two(new Animation.ValueXY() {
                    @Override
                    public void set(IPoint2D p) {
                        widget.transform().setTranslation(p.x(), p.y());
                    }
                }) {
                    // The start time is taken when the move is built, from the reel's clock if it
                    // has one, and init ignores the time it is given. The slide therefore keeps to
                    // the reel's own timeline even though it only starts later in the sequence's
                    // first step.
                    float startTime = reel.getClock() != null ? (float) reel.getClock().time() : (float) Project.timer().now();

                    @Override
                    protected void init(float clockTime) {
                        super.init(startTime);
                    }
                }.from(0, offset).to(0, 0).in(tilt.getDuration()).using(tilt.getInterpolator());

                // Only the top and bottom rows are clipped, in the slot panel's coordinates. The
                // clip spans from one reel width to the left over three widths and covers the
                // reel's full height. For example, with h = 200 and 3 rows, the bottom row (y = 2)
                // is clipped from -400 to 200, which is the whole column.
                if (config.getAnimationsConfig().isReelStopClip()) {
                    float w = reel.width();
                    if (slot.getY() == 0) {
                        parent.setClip(-w, 0, w * 3, reel.height());
                    } else if (slot.getY() == reel.getVisibleCount() - 1) {
                        parent.setClip(-w, -h * slot.getY(), w * 3, reel.height());
                    }
                }

                return move;
            }
        }
        return null;
    }

    /**
     * A missing or empty id throws. A widget that is not ready yet is replaced by a default
     * animation, which may be null. A symbol id that is not yet set is filled with uiId.
     */
    public Widget getSymbolAnimation(final int uiId, final SymbolAnimations.Entry config) {
        if (config == null || config.getId() == null || config.getId().isEmpty()) {
            throw new IllegalArgumentException("Cannot create Symbol Animation, the animationId is null or empty.");
        }
        Widget widget = getSymbolAnimation(config);
        if (widget != null) {
            if (!isReady(widget)) {
                widget = getDefaultSymbolAnimation(uiId, config);
            }
            if (widget instanceof ISymbolAnimation) {
                ISymbolAnimation symbolAnimation = (ISymbolAnimation) widget;
                if (symbolAnimation.getSymbolId() == null) {
                    symbolAnimation.setSymbolId(uiId);
                }
            }
        }
        return widget;
    }

    /**
     * A null id or a widget that cannot be created yields null.
     */
    protected Widget getSymbolAnimation(SymbolAnimations.Entry config) {
        if (config.getId() != null) {
            Widget widget = Widgets.createAndSetupWidget(config.getId());
            if (widget != null) {
                initSymbolAnimation(widget, config);
                return widget;
            }
        }
        return null;
    }

    /**
     * The entry stored as a property is what getConfig, and through it the stop and lose logic,
     * read back later.
     */
    protected void initSymbolAnimation(Widget widget, SymbolAnimations.Entry config) {
        widget.setProperty(SymbolAnimations.Entry.class, config);
        widget.setVisible(false);
        widget.setAnimator(animator);
    }

    public SymbolAnimations.Entry getConfig(Widget widget, SymbolAnimations.Entry defaultValue) {
        if (widget == null) {
            return defaultValue;
        }
        SymbolAnimations.Entry config = (SymbolAnimations.Entry) widget.getProperty(SymbolAnimations.Entry.class);
        if (config != null) {
            return config;
        }
        return defaultValue;
    }

    /**
     * Marks widgets built by getDefaultSymbolAnimation, which never get a lose animation.
     */
    public boolean isDefault(Widget widget) {
        return widget != null
                && widget.getProperty(SymbolAnimations.Type.class) == SymbolAnimations.Type.DEFAULT;
    }

    /**
     * Only Sprite and IBaseAnimation widgets can be not ready; any other widget counts as ready.
     */
    protected boolean isReady(Widget widget) {
        return (!(widget instanceof Sprite) || ((Sprite) widget).isReady())
                && (!(widget instanceof IBaseAnimation) || ((IBaseAnimation) widget).isReady());
    }

    /**
     * Tries the requested entry's key joined with the DEFAULT key, then the symbol's DEFAULT
     * entry, then the global default symbol animation. It returns null only if the symbol has no
     * animation config or none of these exists.
     */
    protected Widget getDefaultSymbolAnimation(final int uiId, final SymbolAnimations.Entry cfg) {
        if (cfg == null || !SlotGame.config().getSymbolAnimations().containsKey(uiId)) {
            return null;
        }
        //Get symbol animation by symbol id
        SymbolAnimations animations = SlotGame.config().getSymbolAnimations().get(uiId);
        SymbolAnimations.Entry config = animations.get(cfg.getKey() + "." + SymbolAnimations.Type.DEFAULT.getKey());
        if (config == null) {
            config = animations.get(SymbolAnimations.Type.DEFAULT.getKey());
        }
        if (config == null) {
            config = SlotGame.config().getAnimationsConfig().getDefaultSymbolAnimation();
        }
        if (config != null) {
            Widget widget = getSymbolAnimation(config);
            if (widget != null) {
                widget.setProperty(SymbolAnimations.Type.class, SymbolAnimations.Type.DEFAULT);
            }
            return widget;
        }
        return null;
    }

    /**
     * Builds a panel that fills its parent, with the current symbol's slice as a pixel-snapped
     * background.
     */
    public Widget getSymbolHighlighting(Slot slot) {
        Symbol sym = SlotGame.config().getSymbols().get(
                SlotGame.engine().getDisplay().getSymbolUIId(slot));
        Slice slice = Resources.slice(sym.getSliceId());
        Panel panel = new Panel();
        panel.setBackground(new DrawUtils.BackgroundSnapToPixel(slice));
        AnchorLayout.setAnchors(panel, 0f);
        return panel;
    }

    public Animator getAnimator() {
        return animator;
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * Animator and timer are always paused and resumed together so timed steps stay in step with
     * the frames.
     */
    public void pause() {
        animator.pause();
        timer.pause();
    }

    public void resume() {
        animator.resume();
        timer.resume();
    }

    public void addToScene(Widget widget, Slot slot) {
        addToScene(widget, slot, false);
    }

    /**
     * Anchors of 0 make the widget fill the slot's panel.
     */
    public void addToScene(Widget widget, Slot slot, boolean front) {
        getSpritePlacePanel(slot.getX(), slot.getY(), front).addChildren(widget);
        AnchorLayout.setAnchors(widget, 0f);
    }

    public Pane getSpritePlacePanel(Slot slot) {
        return getSpritePlacePanel(slot, false);
    }

    public Pane getSpritePlacePanel(Slot slot, boolean front) {
        return getSpritePlacePanel(slot.getX(), slot.getY(), front);
    }

    public Pane getSpritePlacePanel(int x, int y) {
        return getSpritePlacePanel(x, y, false);
    }

    /**
     * The sprite layer holds one Pane per column x, and each column holds one Pane per row y. A
     * front request falls back to the normal layer when the view has no front layer.
     */
    public Pane getSpritePlacePanel(int x, int y, boolean front) {
        return (Pane) ((Pane) (front && view.frontSpritePlace() != null
                    ? view.frontSpritePlace()
                    : view.spritePlace()
                ).get(x))
                 .getChildren().get(y);
    }

    /**
     * Collects the slots whose widget entry says to hide the reel symbol; a widget without an
     * entry uses the game-wide setting.
     */
    public List<Slot> getHiddenSlots(Map<Slot, ? extends Widget> symbolsMap) {
        List<Slot> list = new ArrayList<>();
        for (Slot slot : symbolsMap.keySet()) {
            SymbolAnimations.Entry config = getConfig(symbolsMap.get(slot), null);
            if (isNeedHideSymbol(config)) {
                list.add(slot);
            }
        }
        return list;
    }

    /**
     * An explicit hideSymbol on the entry wins; a missing entry or a null value falls back to the
     * configuration's hide-animated-symbols flag.
     */
    public boolean isNeedHideSymbol(SymbolAnimations.Entry config) {
        return config != null && config.isHideSymbol() != null
                ? config.isHideSymbol()
                : this.config.isHideAnimatedSymbols();
    }

    /**
     * Static shortcuts that pass straight to AnimationUtils.
     */
    public static void startAnimations(Collection<? extends Widget> widgets, AnimationHandler handler) {
        AnimationUtils.startAnimations(widgets, handler);
    }

    public static void startAnimations(Iterable<? extends Widget> widgets) {
        AnimationUtils.startAnimations(widgets);
    }

    public static void startAnimations(Widget... widgets) {
        AnimationUtils.startAnimations(widgets);
    }

    public static void stopAnimations(Iterable<? extends Widget> widgets) {
        AnimationUtils.stopAnimations(widgets);
    }

    public static void stopAnimations(Widget... widgets) {
        AnimationUtils.stopAnimations(widgets);
    }

    /**
     * Initializes the group and applies it at the current clock time before starting, so the first
     * frame shows on the spot rather than on the next tick. A null animation is ignored.
     */
    public static void startImmediately(Animation animation) {
        if (animation != null) {
            new Animation.Group(animation) {

                @Override
                public void start() {
                    float clockTime = Project.clock().time();
                    super.init(clockTime);
                    apply(clockTime);
                    super.start();
                }

                // Already initialized in start()
                @Override
                protected void init(float clockTime) {
                }

            }.start();
        }
    }
}
