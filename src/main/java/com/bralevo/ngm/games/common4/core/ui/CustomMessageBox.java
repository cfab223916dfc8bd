/*
 * A panel that pops up a message and plays optional show and hide tweens. It closes on a click, on
 * its close button or after a timed delay, then runs a one-shot callback. setup reads the flags
 * and tweens and calls init once, which finds the close button and adds a hidden skip listener.
 * show wires the close handler, starts the show tween, changes visibility and arms the timer.
 * close and hide both go through clear, which undoes that wiring, before the hide tween ends by
 * hiding the box and running the callback. While the box is visible, registered content widgets
 * are hidden and are restored on close.
 */
package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.autotest.AutotestModule;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.timer.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomMessageBox extends Panel {

    protected boolean hideContent = true;
    protected boolean clickable = true;
    protected boolean skipByClick;
    protected int showDuration;

    protected Runnable callback;
    protected Timer.Handle timerHandle;
    /**
     * Guards init so that repeated setup calls do not add a second skip listener.
     */
    protected boolean initialized;

    protected TweenAnimation showTween;
    protected TweenAnimation hideTween;
    /**
     * The most recent show or hide animation, kept so that clear and skipAnimation can stop it.
     */
    protected Animation animation;

    protected Widget skipListener;
    protected Widget closeButton;

    protected List<Widget> widgetsToHide = new ArrayList<>();
    /**
     * Holds only the widgets this box actually hid, so closing restores those and leaves widgets
     * that were already hidden untouched.
     */
    protected List<Widget> hiddenWidgets = new ArrayList<>();

    public CustomMessageBox() {
        setPropagative(false);
    }

    @Override
    public void setup(JMObject<JMNode> params) {
        super.setup(params);
        if (params.contains("clickable")) {
            setClickable(params.getBoolean("clickable", isClickable()));
        }
        if (params.contains("interactive")) {
            setInteractive(params.getBoolean("interactive", isInteractive()));
        }
        if (params.contains("skip-by-click")) {
            setSkipByClick(params.getBoolean("skip-by-click", isSkipByClick()));
        }
        if (params.contains("show-duration")) {
            setShowDuration(params.getInt("show-duration", getShowDuration()));
        }
        if (params.contains("hide-content")) {
            setHideContent(params.getBoolean("hide-content", isHideContent()));
        }
        if (params.contains("animation.show")) {
            showTween = ConfigurationParser.parseTween(params.get("animation.show"));
        }
        if (params.contains("animation.hide")) {
            hideTween = ConfigurationParser.parseTween(params.get("animation.hide"));
        }
        if (!initialized) {
            initialized = true;
            init();
        }
    }

    protected void init() {
        closeButton = lookup("btn.close");
        skipListener = new SkipListener();
        skipListener.setOnClick(skipHandler);
        addChildren(skipListener);
    }

    public void show() {
        show(null);
    }

    public void show(Runnable callback) {
        if (isVisible()) {
            // Showing a box that is already visible first cancels the pending timer, handlers and
            // animation of the previous showing.
            clear();
        }
        this.callback = callback;
        // A close button takes the click; without one, the whole box closes on click only when
        // clickable is set.
        if (closeButton != null) {
            closeButton.startTweenAnimation();
            WidgetUtils.setClickHandler(closeButton, closeHandler);
        } else if (clickable) {
            WidgetUtils.setClickHandler(this, closeHandler);
        }
        animateShow();
        changeVisibility(true);
        // A duration of zero or less means the box stays up until it is closed some other way.
        if (getShowDuration() > 0) {
            timerHandle = Project.runAfter(getShowDuration(), new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
        // Reports the box id and the id of the widget that closes it, which is the box itself when
        // there is no close button.
        AutotestModule.sendMsgBoxInfo(getId(), closeButton == null ? getId() : closeButton.getId());
    }

    public void hide() {
        // Dropping the callback first makes hide close the box without running it, unlike close.
        callback = null;
        close();
    }

    public void close() {
        clear();
        animateHide(new Runnable() {
            @Override
            public void run() {
                changeVisibility(false);
                callback();
            }
        });
    }

    protected void animateShow() {
        if (showTween != null) {
            animation = showTween.createAnimation(this);
            // The skip listener is shown only while the show animation runs and is hidden again by
            // the animation's onEnd handler.
            if (skipByClick) {
                skipListener.setVisible(true);
                animation.setAnimationHandler(new AnimationHandler() {
                    @Override
                    public void onEnd() {
                        skipListener.setVisible(false);
                    }
                });
            }
            AnimationUtils.startImmediately(animation);
        }
    }

    protected void skipAnimation() {
        skipListener.setVisible(false);
        if (animation != null && animation.isActive()) {
            // The end handler is detached before stop, so stopping the animation cannot reach it.
            animation.setAnimationHandler(null);
            animation.stop();
        }
    }

    protected void animateHide(final Runnable endHandler) {
        if (hideTween == null) {
            // With no hide tween, the box hides and the callback runs synchronously inside close.
            endHandler.run();
        } else {
            final Animation animation = hideTween.createAnimation(this);
            animation.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    // Detaches itself first, so a later clear that stops this animation finds no
                    // handler to run.
                    animation.setAnimationHandler(null);
                    endHandler.run();
                }
            });
            this.animation = animation;
            animation.start();
        }
    }

    protected void changeVisibility(boolean visible) {
        // Content is hidden while the box is visible and restored when it hides, so with
        // hideContent the box stands in place of that content.
        if (isHideContent()) {
            setContentVisible(!visible);
        }
        setVisible(visible);
    }

    protected void callback() {
        if (callback != null) {
            // Cleared before running so the callback fires once per show.
            Runnable current = callback;
            callback = null;
            current.run();
        }
    }

    protected void clear() {
        if (timerHandle != null) {
            timerHandle.cancel();
            timerHandle = null;
        }
        if (closeButton != null) {
            closeButton.stopTweenAnimation();
            WidgetUtils.setClickHandler(closeButton, null);
        } else {
            // Without a close button, the box's own click handler is cleared, whether or not
            // clickable set one.
            WidgetUtils.setClickHandler(this, null);
        }

        if (animation != null) {
            // The skip listener is hidden here because the onEnd handler that would normally hide
            // it is detached.
            skipListener.setVisible(false);
            animation.setAnimationHandler(null);
            animation.stop();
        }
    }

    /**
     * Shared by the close button and the box itself; any event routed to it closes the box and
     * runs the callback.
     */
    protected Handler<Event> closeHandler = new Handler<Event>() {
        @Override
        public void handle(Event value) {
            close();
        }
    };

    protected Handler<ClickEvent> skipHandler = new Handler<ClickEvent>() {
        @Override
        public void handle(ClickEvent value) {
            skipAnimation();
        }
    };

    protected void setContentVisible(boolean visible) {
        if (!visible) {
            hideWidget(widgetsToHide);
        } else {
            // Restores only the widgets recorded in hiddenWidgets and empties the list, so a
            // second restore does nothing.
            for (Widget w : hiddenWidgets) {
                w.setVisible(true);
            }
            hiddenWidgets.clear();
        }
    }

    protected void hideWidget(List<? extends Widget> widgets) {
        for (Widget widget : widgets) {
            hideWidget(widget);
        }
    }

    protected void hideWidget(Widget widget) {
        // Skipping invisible widgets keeps duplicates and widgets hidden elsewhere out of
        // hiddenWidgets; e.g. a widget listed twice is recorded once.
        if (widget == null || !widget.isVisible()) {
            return;
        }
        hiddenWidgets.add(widget);
        widget.setVisible(false);
    }

    public void addWidgetsToHide(List<? extends Widget> widgets) {
        widgetsToHide.addAll(widgets);
        // Widgets added while the box is showing are hidden at once, even when hideContent is off.
        if (isVisible()) {
            hideWidget(widgets);
        }
    }

    public void addWidgetsToHide(Widget... widgets) {
        addWidgetsToHide(Arrays.asList(widgets));
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public boolean isHideContent() {
        return hideContent;
    }

    public void setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isSkipByClick() {
        return skipByClick;
    }

    public void setSkipByClick(boolean skipByClick) {
        this.skipByClick = skipByClick;
    }

    protected class SkipListener extends FullScreenListener {

        public SkipListener() {
            setId("message-box.skip-listener");
            setPropagative(false);
            setVisible(false);
        }

        @Override
        protected boolean isInteractiveAndVisible() {
            return isInteractive() && !isDisabled(false) && isVisible(false);
        }
    }

}
