/*
 * Dims parts of the reels while an anticipation sequence runs, driven by AnticipationEvent
 * messages from the reels controller. init reads the "anticipation_overlay" entry of the reels
 * config and subscribes to the controller. setup chooses between a shared post-processor painted
 * on reel renderers and a group of per-reel widgets animated with configured tweens. The
 * anticipation flag gates the calls: show runs once per sequence, update only between start and
 * end, and hide once at the end. When per-reel widgets are found they take precedence, and
 * reelOverlay is then never applied.
 */
package com.bralevo.ngm.games.common4.slot.ui.reel;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.ui.widgets.BackgroundOverlay;
import com.bralevo.ngm.games.common4.slot.events.ui.AnticipationEvent;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.PaintProcessor;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.concurrent.Handler;

import java.util.List;
import java.util.Map;

public class AnticipationOverlay implements Configurable<JMNode> {

    /**
     * Show Hide Scenario: <ul>
     *     <li>anticipation.start -> {widget_overlay@every reel except current/show}</li>
     *     <li>anticipation.continue with stopped reel -> {widget_overlay@stopped_reel/fast_show}</li>
     *     <li>anticipation.continue with current reel -> {widget_overlay@current_reel/fast_hide}</li>
     *     <li>anticipation.end -> {widget_overlay@every reel/hide}</li>
     * </ul>
     * Without overlay widgets the reel_overlay is applied to and removed from the same reels.
     */
    protected interface AnimationType {
        /**
         * Keys looked up in the animations map by animate; a key with no tween makes the
         * visibility change happen at once.
         */
        String
                SHOW = "show",
                FAST_SHOW = "fast_show",
                FAST_HIDE = "fast_hide",
                HIDE = "hide";
    }

    protected PaintProcessor reelOverlay; // overlay for all reels

    protected List<Widget> overlayWidgets; // overlay for 1 particular reel

    /**
     * Null when the config has no "animations" entry.
     */
    protected Map<String, TweenAnimation> animations;

    protected IBaseMainView view;

    protected List<AbstractReel> reels;

    /**
     * True from a START until the next end action, so repeated STARTs are ignored and CONTINUE
     * events are dropped outside a sequence.
     */
    protected boolean anticipation;

    /**
     * Must run before any event arrives, since it fills view and reels, which show, update and
     * hide read. Without an "anticipation_overlay" entry both overlay fields stay null, and show,
     * update and hide then do nothing.
     */
    public void init(IBaseMainView view, IReelsController controller) {
        this.view = view;
        this.reels = view.reels();
        JMObject config = JMHelper.asObject(Project.config().get("reels.config"));
        JMNode overlayConfig = config.get("anticipation_overlay");
        if (!JMHelper.isNull(overlayConfig)) {
            setup(overlayConfig);
        }
        controller.addEventHandler(AnticipationEvent.class, new Handler<AnticipationEvent>() {
            @Override
            public void handle(AnticipationEvent event) {
                onAnticipationEvent(event);
            }
        });
    }

    @Override
    public void setup(JMNode config) {
        // A scalar node is taken as the whole Background description and shared by all reels; no
        // widgets or animations are set up in that case.
        if (JMHelper.isValue(config)) { // just overlay for all reels
            this.reelOverlay = new BackgroundOverlay(new Background(config));

        } else { // 'widget_group'- separate widget for each reel, 'animations' - group of show/hide animation
            JMObject jConfig = JMHelper.asObject(config);
            if (jConfig.contains("reel_overlay")) {
                reelOverlay = new BackgroundOverlay(new Background(jConfig.get("reel_overlay")));
            }
            if (jConfig.contains("widget_group")) {
                // The list order is used as reel order, so widget i covers reel i in show and
                // update.
                overlayWidgets = view.root().lookupAll("@" + jConfig.getString("widget_group"));
            }
            if (jConfig.contains("animations")) {
                animations = ConfigurationParser.parseTweens(jConfig.get("animations"), null);
            }
        }
    }

    protected void onAnticipationEvent(AnticipationEvent event) {
        if (event.getAction() == AnticipationEvent.Action.START) {
            if (!anticipation) {
                anticipation = true;
                show(event.getCurrentReel());
            }

        } else if (event.getAction() == AnticipationEvent.Action.CONTINUE) {
            if (anticipation) {
                update(event.getStoppedReel(), event.getCurrentReel());
            }

        } else { // anticipation.ended
            if (anticipation) {
                anticipation = false;
                hide();
            }
        }
    }

    /**
     * Example: with five reels and curReel 2, reels 0, 1, 3 and 4 get the overlay post-processor,
     * or their widgets play "show", while reel 2 stays clear. A curReel outside the range leaves
     * every reel covered.
     */
    public void show(int curReel) {
        if (overlayWidgets == null || overlayWidgets.isEmpty()) {
            if (reelOverlay != null) {
                for (int i = 0; i < reels.size(); i++) {
                    if (i != curReel) {
                        reels.get(i).getRenderer().setPostProcessor(reelOverlay);
                    }
                }
            }
        } else {
            for (int i = 0; i < overlayWidgets.size(); i++) {
                if (i != curReel) {
                    Widget widget = overlayWidgets.get(i);
                    // Visibility is set in onStart so the widget appears as the tween begins, and
                    // also when no tween is configured.
                    animate(widget, AnimationType.SHOW, new AnimationHandler() {
                        @Override
                        public void onStart() {
                            widget.setVisible(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * prevReel is the reel that just stopped and curReel the one now anticipating; e.g. update(2,
     * 3) covers reel 2 again and uncovers reel 3. A negative index skips that side; other indices
     * are used directly, so they must fall within reels or overlayWidgets.
     */
    public void update(int prevReel, int curReel) {
        if (overlayWidgets == null || overlayWidgets.isEmpty()) {
            if (reelOverlay != null) {
                if (prevReel >= 0) {
                    reels.get(prevReel).getRenderer().setPostProcessor(reelOverlay);
                }
                if (curReel >= 0) {
                    reels.get(curReel).getRenderer().setPostProcessor(null);
                }
            }
        } else {
            if (prevReel >= 0) {
                animate(overlayWidgets.get(prevReel), AnimationType.FAST_SHOW, new AnimationHandler() {
                    @Override
                    public void onStart() {
                        overlayWidgets.get(prevReel).setVisible(true);
                    }
                });
            }
            if (curReel >= 0) {
                animate(overlayWidgets.get(curReel), AnimationType.FAST_HIDE, new AnimationHandler() {
                    @Override
                    public void onEnd() {
                        // Hidden only in onEnd, so the widget stays visible while it fades.
                        overlayWidgets.get(curReel).setVisible(false);
                    }
                });
            }
        }
    }

    /**
     * Clears the post-processor from every reel in view.reels(), not only the covered ones; in the
     * widget case every widget plays "hide" and is made invisible when its tween ends.
     */
    public void hide() {
        if (overlayWidgets == null || overlayWidgets.isEmpty()) {
            if (reelOverlay != null) {
                for (Widget widget : view.reels()) {
                    widget.getRenderer().setPostProcessor(null);
                }
            }
        } else {
            for (final Widget widget : overlayWidgets) {
                animate(widget, AnimationType.HIDE, new AnimationHandler() {
                    @Override
                    public void onEnd() {
                        widget.setVisible(false);
                    }
                });
            }
        }
    }

    /**
     * With no animations map or no tween for key, calls handler.onStart and then onEnd right away,
     * so the callers' visibility changes still take effect; a null handler is allowed.
     */
    protected void animate(Widget widget, String key, AnimationHandler handler) {
        TweenAnimation anim = animations != null ? animations.get(key) : null;
        if (anim != null) {
            widget.startTweenAnimation(anim, handler);
        } else {
            if (handler != null) {
                handler.onStart();
                handler.onEnd();
            }
        }
    }
}
