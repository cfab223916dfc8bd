/*
 * Runs the slot UI's scene transitions: it slides groups of widgets out and back in around
 * autoplay start, stop and finish, and around the free spin bonus, and it also shows timed info
 * messages and colour flashes. Each transition is built as an Animation.Sequence of Groups. Those
 * groups mix Actions that switch UI state with tweens built by hideWidgets and showWidgets. The
 * result is stored in one of four fields (flash, autoplay, messages, fsb) and started, and every
 * entry point except finishAutoplay first stops the animation already held in its field. setUI
 * must be called before any animation method, because the widget lists and config lookup read the
 * ui. The constructor ties StopAllAnimationsEvent to cancelAll.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.StopAllAnimationsEvent;
import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientSequence;
import com.bralevo.ngm.games.common4.core.ui.widgets.ExpandingPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.ReversePanel;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI;
import com.bralevo.ngm.games.common4.slot.ui.IInfoArea;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BottomPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.FSBControls;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.animation.tween.TweenOpacity;
import com.bralevo.ngm.uicore.animation.tween.TweenTranslate;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.Unit;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Animator that the slot UI calls for scene transitions; it can also be configured from the
 * project's "scene-animator" config object.
 */
public class DefaultSceneAnimator implements SlotSceneAnimator, Configurable<JMObject<JMNode>> {

    /**
     * Shared no-op animation so each animation field can be stopped before anything real has been
     * started in it.
     */
    private final Animation NOOP = new Animation.Noop();

    /**
     * Config keys: ANIMATOR names the object looked up in Project.config(), and the other keys are
     * read inside that object, with the two widget keys holding collections of lookup references.
     */
    public interface CFG {
        String ANIMATOR = "scene-animator";
        String SLIDE_BASE = "slide-base";
        String SLIDE_WIDGETS_AUTOPLAY = "slide-widgets.autoplay";
        String SLIDE_WIDGETS_FSB = "slide-widgets.fsb";
    }

    /**
     * Set by setUI and replaced on every call, although the widget lists are only resolved on the
     * first call.
     */
    protected DefaultUI ui;
    /**
     * Only its height is used, as the distance hideWidgets slides widgets down.
     */
    protected Widget slideBase;
    protected List<Widget> slideWidgetsAutoplay;
    protected List<Widget> slideWidgetsFsb;
    /**
     * Guards setUI so that defaults and config are applied once per animator.
     */
    protected boolean initialized;

    /**
     * Each field holds the last animation started for its kind, so the next call of that kind can
     * stop it.
     */
    protected Animation flash = NOOP;
    protected Animation autoplay = NOOP;
    protected Animation messages = NOOP;
    protected Animation fsb = NOOP;

    public DefaultSceneAnimator() {
        // The handler is registered through GameContext as disposable; when the event fires it
        // only reaches cancelAll, which stops the autoplay animation.
        GameContext.addDisposableHandler(StopAllAnimationsEvent.class, new Handler<StopAllAnimationsEvent>() {
            @Override
            public void handle(StopAllAnimationsEvent event) {
                cancelAll();
            }
        });
    }

    public DefaultSceneAnimator(DefaultUI ui) {
        // Delegates to the no-argument constructor first so the stop-all handler is registered
        // before setUI runs.
        this();
        setUI(ui);
    }

    public void setUI(DefaultUI ui) {
        this.ui = ui;
        // Later setUI calls swap the ui reference but keep the widgets found through the first ui.
        if (!initialized) {
            initialized = true;
            setupDefaults();
            // A missing or non-object config entry yields null, and then the defaults from
            // setupDefaults stay in force.
            JMObject cfg = JMHelper.asObject(Project.config().get(CFG.ANIMATOR), null);
            if (cfg != null) {
                setup(cfg);
            }
        }
    }

    /**
     * Defaults: autoplay slides only the bottom container, while free spin bonus slides the
     * buttons container and the bottom container; both lists come from Arrays.asList and are
     * fixed-size.
     */
    protected void setupDefaults() {
        slideBase = ui.getBottomPanel();
        slideWidgetsAutoplay = (List<Widget>) Arrays.asList((Widget) ui.getView().bottomContainer());
        slideWidgetsFsb = (List<Widget>) Arrays.asList((Widget) ui.getView().buttonsContainer(), ui.getView().bottomContainer());
    }

    //implementation of Configurable
    //==============================================================================================

    @Override
    public void setup(JMObject<JMNode> config) {
        // Each key is optional and overrides its default independently; references are resolved by
        // lookup from the view root.
        if (config.contains(CFG.SLIDE_BASE)) {
            slideBase = (Widget) ui.getView().root().lookup(config.getString(CFG.SLIDE_BASE));
        }
        if (config.contains(CFG.SLIDE_WIDGETS_AUTOPLAY)) {
            slideWidgetsAutoplay = parseWidgets(config.get(CFG.SLIDE_WIDGETS_AUTOPLAY));
        }
        if (config.contains(CFG.SLIDE_WIDGETS_FSB)) {
            slideWidgetsFsb = parseWidgets(config.get(CFG.SLIDE_WIDGETS_FSB));
        }
    }

    /**
     * Builds the list from a collection of reference strings; references that lookup cannot
     * resolve are skipped, so the list can be shorter than the config or empty, and an empty list
     * gives empty show and hide groups.
     */
    protected List<Widget> parseWidgets(JMNode node) {
        List<Widget> widgets = new ArrayList<>();
        for (String ref : JMM.stringCollection(node, new ArrayList<String>())) {
            Widget w = (Widget) ui.getView().root().lookup(ref);
            if (w != null) {
                widgets.add(w);
            }
        }
        return widgets;
    }

    //==============================================================================================

    protected Animation showWidgets(List<Widget> widgets, final int duration) {
        // One translate tween to Y zero is shared and applied to each non-ReversePanel widget,
        // returning it to its resting position.
        final TweenAnimation tween = new TweenTranslate().setToY(UnitValue.PX_ZERO).setDuration(duration);
        Animation.Group group = new Animation.Group();
        for (final Widget w : widgets) {
            // A ReversePanel runs its own show from an Action, and the Delay of the same duration
            // keeps the group running as long as the tween-driven widgets.
            if (w instanceof ReversePanel) {
                group.add(new Animation.Action() {
                    @Override
                    public void run() {
                        ((ReversePanel) w).show(duration, null);
                    }
                });
                group.add(new Animation.Delay(duration));
            } else {
                group.add(tween.createAnimation(w));
            }
        }
        return group;
    }

    protected Animation hideWidgets(List<Widget> widgets, final int duration) {
        // Hide target is a Y offset equal to slideBase's height, read when the animation is built;
        // if the bottom panel is 120 high, widgets move down by 120.
        final TweenAnimation tween = new TweenTranslate()
                .setToY(new UnitValue(slideBase.height(), null))
                .setDuration(duration);
        Animation.Group group = new Animation.Group();
        for (final Widget w : widgets) {
            if (w instanceof ReversePanel) {
                group.add(new Animation.Action() {
                    @Override
                    public void run() {
                        ((ReversePanel) w).hide(duration, null);
                    }
                });
                group.add(new Animation.Delay(duration));
            } else {
                group.add(tween.createAnimation(w));
            }
        }
        return group;
    }

    /**
     * Puts widgets back at rest: ReversePanels stop their own animation, and other widgets have
     * their translation set to 0,0. The onEnd handlers call this so a stopped or finished
     * transition leaves nothing offset.
     */
    protected void resetWidgets(List<Widget> widgets) {
        for (Widget widget : widgets) {
            if (widget instanceof ReversePanel) {
                ((ReversePanel) widget).stopAnimation();
            } else {
                widget.transform().setTranslation(0, 0);
            }
        }
    }

    //autoplay
    //==============================================================================================

    @Override
    public void startAutoplay(final Runnable callback) {
        // Cancels any autoplay transition still running before building a new one.
        autoplay.stop();

        final int duration = SlotGame.config().getAnimationsConfig().getDefaultSlideDuration();
        final ExpandingPanel ap = ui.getAutoplay();
        final ReversePanel bc = ui.getBetControls();

        // First group hides bet controls, minimizes the autoplay panel and slides the autoplay
        // widgets out. The second group runs the callback and then checks whether autoplay is
        // actually on. If it is, the autoplay state and stop button are shown; otherwise bet
        // controls come back.
        Animation a = new Animation.Sequence(
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                ap.minimize();
                                bc.hide(duration, null);
                            }
                        },
                        hideWidgets(slideWidgetsAutoplay, duration)
                ),
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                // callback is run without a null check here, so startAutoplay
                                // needs a non-null callback, unlike stopAutoplay and
                                // finishAutoplay.
                                callback.run();
                                if (SlotGame.state().isAutoPlay()) {
                                    ui.applyState("autoplay");
                                    ui.updateMessage();
                                    SymbolAnimator.startImmediately((Animation) ui.getButtons().getAnimator("autoplay.stop").show());
                                    ui.getView().root().layout();
                                } else {
                                    bc.show(duration, null);
                                }
                            }
                        },
                        showWidgets(slideWidgetsAutoplay, duration)
                )

        ) {
            // After the base stop, the state is forced to INACTIVE so a stopped transition reports
            // itself inactive.
            @Override
            public void stop() {
                super.stop();
                setState(State.INACTIVE);
            }
        };

        // Final copy so the handler can detach itself from this same animation in onEnd.
        final Animation anim = a;
        anim.setAnimationHandler(new AnimationHandler() {

            @Override
            public void onStart() {
                // The autoplay stop button is made non-interactive on a later turn via
                // Project.runLater, and onEnd turns it back on.
                Project.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ui.getButtons().getButton("autoplay.stop").setInteractive(false);
                    }
                });
            }

            @Override
            public void onEnd() {
                anim.setAnimationHandler(null);
                bc.stopAnimation();
                resetWidgets(slideWidgetsAutoplay);
                ui.getButtons().getButton("autoplay.stop").setInteractive(true);
                // Same branch as the second group, applied again on end so the final state holds
                // even if the sequence was stopped before that action ran.
                if (SlotGame.state().isAutoPlay()) {
                    ui.applyState("autoplay");
                } else {
                    bc.setVisible(true);
                }
            }
        });

        autoplay = anim;
        anim.start();
    }

    @Override
    public void stopAutoplay(final Runnable callback) {
        // Stops the previous autoplay transition, which may be the start transition still in
        // progress.
        autoplay.stop();

        final int duration = SlotGame.config().getAnimationsConfig().getDefaultSlideDuration();
        final ReversePanel bc = ui.getBetControls();

        // Slides autoplay widgets out, then switches to the regular state and brings bet controls
        // and widgets back in.
        Animation a = new ImpatientSequence(
                hideWidgets(slideWidgetsAutoplay, duration),
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                ui.applyState("regular");
                                bc.show(duration, null);
                            }
                        },
                        new Animation.Action() {
                            @Override
                            public void run() {
                                // The "autoplay stopped" message is only shown when DefaultUI
                                // manages the info area; it is held for 2000 before fading.
                                if (DefaultUI.isManageInfoArea()) {
                                    showTempMessage(IInfoArea.Message.AUTOPLAY_STOPPED, 2000);
                                }
                            }
                        },
                        showWidgets(slideWidgetsAutoplay, duration)
                )

        );

        final Animation anim = a;
        anim.setAnimationHandler(new AnimationHandler() {

            @Override
            public void onStart() {
                // All buttons are disabled and bet controls hidden for the whole transition; onEnd
                // restores both.
                ui.getButtons().setDisabled(true);
                bc.setVisible(false);
            }

            @Override
            public void onEnd() {
                anim.setAnimationHandler(null);
                bc.stopAnimation();
                bc.setVisible(true);
                ui.applyState("regular");
                resetWidgets(slideWidgetsAutoplay);
                ui.getButtons().setDisabled(false);
                // The info message is refreshed only when the reels are still spinning at the end
                // of the transition.
                if (ui.getReelsController().isReelsSpinning()) {
                    ui.updateMessage();
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });

        autoplay = anim;
        anim.start();
    }

    @Override
    public void finishAutoplay(final Runnable callback) {
        // Unlike the other autoplay methods, this one does not stop the stored autoplay animation
        // first; it only replaces the field.
        final int duration = SlotGame.config().getAnimationsConfig().getDefaultSlideDuration();
        final ReversePanel bc = ui.getBetControls();

        Animation a = new Animation.Sequence(
                new Animation.Action() {
                    @Override
                    public void run() {
                        // The autoplay start button is disabled and its animator shown while the
                        // autoplay panel expands; onEnd re-enables the button.
                        ui.getButtons().getButton("autoplay.start").setDisabled(true);
                        ui.getButtons().getAnimator("autoplay.start").show().start();
                        ui.getAutoplay().expand();
                    }
                },
                hideWidgets(slideWidgetsAutoplay, duration),
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                ui.applyState("regular");
                                bc.show(duration, null);
                                // The "autoplay completed" temp message is shown after the
                                // slide-out, on top of the PRESS_SPIN message set below.
                                if (DefaultUI.isManageInfoArea()) {
                                    showTempMessage(IInfoArea.Message.AUTOPLAY_COMPLETED, 2000);
                                }
                            }
                        },
                        showWidgets(slideWidgetsAutoplay, duration)
                )
        );

        final Animation anim = a;
        anim.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                anim.setAnimationHandler(null);
                bc.stopAnimation();
                bc.setVisible(true);
                ui.applyState("regular");
                resetWidgets(slideWidgetsAutoplay);
                ui.getButtons().getButton("autoplay.start").setDisabled(false);
                if (callback != null) {
                    callback.run();
                }
            }
        });

        autoplay = anim;
        anim.start();
        // Runs right after start, so PRESS_SPIN becomes the base message before the sequence
        // reaches its later steps.
        if (DefaultUI.isManageInfoArea()) {
            ui.getMessages().setMessage(IInfoArea.Message.PRESS_SPIN.key());
        }
    }

    //messages
    //==============================================================================================

    public void showTempMessage(final IInfoArea.Message msg, int delay) {
        // Stops the previous message animation before deciding whether a new one may start.
        messages.stop();
        Animation a;
        // If a temp message is already shown, the new message is dropped and NOOP is stored as the
        // current message animation.
        if (ui.getMessages().getTemp() != null) {
            a = NOOP;
        } else {
            // Shows the temp text, waits delay, then fades the message area from opacity 1 to 0
            // over the configured hide duration.
            a = new Animation.Sequence(
                    new Animation.Action() {
                        @Override
                        public void run() {
                            ui.getMessages().showTemp(msg.key());
                        }
                    },
                    new Animation.Delay(delay),
                    new TweenOpacity()
                            .setFrom(new UnitValue(1f, Unit.PX))
                            .setTo(new UnitValue(0f, Unit.PX))
                            .setDuration(SlotGame.config().getAnimationsConfig().getInfoMsgHideDuration())
                            .createAnimation(ui.getMessages())
            ) {
                // Same forced INACTIVE state after stop as in startAutoplay.
                @Override
                public void stop() {
                    super.stop();
                    setState(State.INACTIVE);
                }
            };
            a.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    // The temp text is removed and opacity restored to 1 so the next message is
                    // visible again.
                    ui.getMessages().hideTemp();
                    ui.getMessages().setOpacity(1f);
                }
            });
        }
        messages = a;
        a.start();
    }

    public Animation getMessagesAnimation() {
        return messages;
    }

    //flash
    //==============================================================================================

    /**
     * Widgets get background color and reduce its opacity.
     */
    public void animateTurboFlash(final int color) {
        // Turbo flash covers the interactions panel and fades over 500.
        animateFlash(color, 500f, ui.getView().interactionsPanel());
    }

    public void animateReelsFlash() {
        // Fixed colour used for the reels flash, which fades over 300.
        final int color = 0x50FFFFFF;
        animateFlash(color, 300f, ui.getReelsPanel());
    }

    public void animateFlash(final int color, final float duration, final Region... widgets) {
        // Only one flash runs at a time; a new flash stops the previous one, whose onEnd handler
        // then owns the cleanup.
        flash.stop();

        // Paints every region with the colour, then drives the regions' opacity from 1 down to 0
        // over duration. With no regions passed, both steps do nothing.
        Animation a = new Animation.Sequence(
                new Animation.Action() {
                    @Override
                    public void run() {
                        for (Region widget : widgets) {
                            widget.setBackground(new Background(color));
                        }
                    }
                },
                new Animation.One(new Animation.Value() {
                    @Override
                    public void set(float value) {
                        Widgets.setOpacity(value, widgets);
                    }
                })
                        .from(1f).to(0f).in(duration)
        );
        a.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                // Clears the flash background and restores full opacity, so the regions look as
                // they did before.
                for (Region widget : widgets) {
                    widget.setBackground(null);
                }
                Widgets.setOpacity(1f, widgets);
            }
        });

        flash = a;
        a.start();
    }

    //FSB
    //==============================================================================================

    @Override
    public void startFreeSpinBonus(final Runnable endCallback) {
        // Stops a free spin bonus transition still running before building a new one.
        fsb.stop();

        // endCallback runs from onEnd with no null check, so it must be non-null.
        final int duration = SlotGame.config().getAnimationsConfig().getDefaultSlideDuration();
        final ExpandingPanel ap = ui.getAutoplay();
        final ReversePanel bc = ui.getBetControls();
        final ExpandingPanel fsbc = ui.getFSBControls();
        final BottomPanel bp = ui.getBottomPanel();

        // First group minimizes autoplay, hides bet controls and slides out the bonus widget list.
        // The second switches to the "fsb" state, fills in counters and slides the FSB controls
        // in.
        Animation a = new Animation.Sequence(
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                ap.minimize();
                                bc.hide(duration, null);
                            }
                        },
                        hideWidgets(slideWidgetsFsb, duration)
                ),
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                ui.updateSpinButton();
                                ui.applyState("fsb");
                                if (DefaultUI.isManageInfoArea()) {
                                    ui.getMessages().setMessage(IInfoArea.Message.FSB.key());
                                }
                                // Spins left is read once when the action runs and pushed to data
                                // binding, the FSB controls counter and the bottom panel. The win
                                // value is reset to the formatted amount zero.
                                String left = String.valueOf(SlotGame.state().getFSBonusMode().getSpinsLeft());
                                GameContext.dataBinding().setValue("fsb.spins-left", left);
                                GameContext.dataBinding().setValue("fsb.win", SlotGame.formatAmount(0));
                                // The counter text is only set when the panel is an FSBControls;
                                // other ExpandingPanels just get shown and expanded.
                                if (fsbc instanceof FSBControls) {
                                    ((FSBControls) fsbc).setText(FSBControls.Control.COUNTER, left);
                                }
                                bp.setText(BottomPanel.Element.FSB_SPINS_LEFT, left);
                                bp.setText(BottomPanel.Element.FSB_WIN_VALUE, SlotGame.formatAmount(0));
                                // Layout runs after the texts change and before the FSB controls
                                // slide in.
                                ui.getView().root().layout();
                                fsbc.show(duration, null);
                                fsbc.expand();
                            }
                        },
                        showWidgets(slideWidgetsFsb, duration)
                )
        );

        final Animation anim = a;

        anim.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                endCallback.run();
            }
        });

        fsb = anim;
        anim.start();
    }

    @Override
    public void stopFreeSpinBonus(final Runnable endCallback) {
        // Stops the running bonus transition, which may be startFreeSpinBonus still in progress.
        fsb.stop();

        final int duration = SlotGame.config().getAnimationsConfig().getDefaultSlideDuration();
        final ReversePanel bc = ui.getBetControls();
        final ReversePanel fsbc = ui.getFSBControls();

        // Mirror of the start transition: FSB controls and the bonus widgets slide out, then the
        // UI returns to the spin button state and the regular state, and bet controls slide back
        // in.
        Animation a = new Animation.Sequence(
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                fsbc.hide(duration, null);
                            }
                        },
                        hideWidgets(slideWidgetsFsb, duration)
                ),
                new Animation.Group(
                        new Animation.Action() {
                            @Override
                            public void run() {
                                // Buttons go back to the "spin" state before updateSpinButton so
                                // the button reflects regular play.
                                ui.getButtons().setState("spin");
                                ui.updateSpinButton();
                                ui.applyState("regular");
                                ui.updateMessage();
                                ui.getView().root().layout();
                                bc.show(duration, null);
                            }
                        },
                        showWidgets(slideWidgetsFsb, duration)
                )
        );

        final Animation anim = a;

        anim.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                // endCallback must be non-null, as in startFreeSpinBonus.
                endCallback.run();
            }
        });

        fsb = anim;
        anim.start();
    }

    public void cancelAll() {
        // Only the autoplay transition is stopped; flash, message and bonus animations keep
        // running.
        autoplay.stop();
    }

}
