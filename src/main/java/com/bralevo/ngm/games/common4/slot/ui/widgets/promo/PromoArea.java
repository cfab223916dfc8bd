/*
 * Container that cycles promo message panels for the active game mode and lets events show a
 * message on top of that cycle. On first setup it builds the panels and per-mode toggle queues
 * from config, then a game mode listener picks the queue and restarts the cycle. Every switch goes
 * through showNextMessage, which cancels pending timers, runs a hide/show animation sequence,
 * records the new current panel and schedules the next switch. Queue messages advance on a timer,
 * while event messages advance on a spin start, a timer, or both. A queue message interrupted
 * after half its time is shown again afterwards, with its elapsed time as the new duration.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.promo;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.core.utils.DisposableEventHandler;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.config.PromoMessagesConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.ObservableValue;
import com.bralevo.utils.binding.listeners.ChangeListener;
import com.bralevo.utils.concurrent.HandlerRegistration;
import com.bralevo.utils.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Promo message panels container.
 */
public class PromoArea extends Panel {

    public static final String EVENT = "event";
    public static final String DEFAULT = "default";
    /**
     * Read once, when the area is constructed.
     */
    protected PromoMessagesConfig config = SlotGame.config().getPromoMsgs();
    /**
     * Promo message panels by id
     */
    protected Map<String, PromoMessage> messages;
    /**
     * Maps game modes (id of {@link GameMode}) to toggle queues.
     * Queue is a sequence of message ids to cycle through.
     */
    protected Map<String, ArrayList<String>> toggleQueues = new HashMap<>();
    /**
     * Refers to one of {@link #toggleQueues} queues
     */
    protected ArrayList<String> queue;
    /**
     * Time scheduler for show operations
     */
    protected Timer.Handle timer;
    /**
     * Handler showing the next message on spin start
     */
    protected HandlerRegistration spinHandler;
    /**
     * Set to true when message is shown from {@link #showMessage(String)}
     */
    protected boolean eventDriven;
    /**
     * {@link #current} load start time
     */
    protected float timeStart;
    /**
     * {@link #current} load duration
     */
    protected int timeTotal;
    /**
     * Resume time for current duration
     */
    protected int timeToRestore;
    /**
     * Currently shown message
     */
    protected PromoMessage current;
    /**
     * Index of the current message in {@link #queue}
     */
    protected int queueIterator;
    /**
     * Shows the next message in the queue
     */
    protected Runnable nextAction = new Runnable() {
        @Override
        public void run() {
            showNextMessage();
        }
    };
    /**
     * Running toggle animation
     */
    protected Animation toggleAnim;
    /**
     * Updates the queue when game mode is changed
     */
    protected ChangeListener<GameMode> gameModeListener;

    @Override
    public void setup(JMObject<JMNode> context) {
        super.setup(context);
        // The null check makes init run only on the first setup.
        if (messages == null) {
            init(context);
        }
    }

    //region init

    protected void init(JMObject<JMNode> context) {
        setupMsgPanels(context);
        gameModeListener = new ChangeListener<GameMode>() {
            @Override
            public void changed(ObservableValue<? extends GameMode> oV, GameMode oldV, GameMode newV) {
                updateQueue();
            }
        };
        // This listener is removed again in destroy.
        SlotGame.state().getActiveModeProperty().addListener(gameModeListener);
        updateQueue();
    }

    /**
     * Initialize message panels from JM config
     */
    @SuppressWarnings("unchecked")
    protected void setupMsgPanels(JMObject<JMNode> context) {
        if (context.isObject("messages")) {
            // messages is only created here, so without a messages object no panels exist.
            JMObject<JMNode> msgConfig = JMM.toObject(context.get("messages"));
            setupMessages(msgConfig);
        }
        final JMNode toggleCfg = context.get("toggle-queue");
        if (!JMHelper.isNull(toggleCfg)) {
            toggleQueues.clear();
            if (JMHelper.isArray(toggleCfg)) {
                // A plain array is stored as the queue for the "regular" mode.
                toggleQueues.put("regular", JMM.stringCollection(toggleCfg, new ArrayList<String>()));
            } else if (JMHelper.isObject(toggleCfg)) {
                JMObject<JMNode> toggleCfgObj = JMM.toObject(toggleCfg);
                for (String state : toggleCfgObj.fields()) {
                    // The object form gives each mode id its own queue of message ids.
                    toggleQueues.put(state, JMM.stringCollection(toggleCfgObj.get(state), new ArrayList<String>()));
                }
            }
        }
    }

    private void setupMessages(JMObject<JMNode> msgConfig) {
        messages = new HashMap<>();
        for (String id : msgConfig.fields()) {
            PromoMessage msg = Widgets.createAndSetupWidget(JMM.toObject(msgConfig.get(id)));
            msg.setId(id);
            msg.setVisible(false);
            addChildren(msg);
            messages.put(id, msg);
        }
    }

    /**
     * Refresh the {@link #queue} on {@link SlotGame#state()} changed
     */
    protected void updateQueue() {
        ArrayList<String> newQueue = SlotUtils.getStateConfig(toggleQueues, null, true);
        // This is a reference comparison, so the cycle restarts only when a different list object
        // is selected.
        if (queue != newQueue) {
            queue = newQueue;
            restart();
        }
    }

    //endregion

    //region Queue

    /**
     * Restart toggling of the messages on {@link #queue} change.
     */
    protected void restart() {
        timeToRestore = 0;
        // Set to -1 because getNextMessage increments first, so the first message shown is index
        // 0.
        queueIterator = -1;
        showNextMessage();
    }

    /**
     * Show message event handler.
     */
    public void showMessage(String msgId) {
        PromoMessage msg = messages.get(msgId);
        if (msg == null) {
            return;
        }
        // a lower-priority message does not replace the shown event message
        if (eventDriven) {
            // A message with equal or higher priority replaces the shown event message.
            if (current != null && msg.getPriority() < current.getPriority()) {
                return;
            }
        } else if (timeTotal > 0) {
            int passedTime = (int) (Project.clock().time() - timeStart);
            // With timeTotal 4000 and 2500 passed, 2500 >= 2000, so timeToRestore becomes 2500 and
            // the decrement makes the next queue step return the same message; with 1500 passed,
            // the queue moves on to the following message.
            if (passedTime >= timeTotal / 2) {
                // return to the interrupted queue message afterwards
                timeToRestore = passedTime;
                queueIterator--;
            }
        }
        eventDriven = true;
        showNextMessage(msg);
    }

    /**
     * Timer handler.
     * Shows next target in {@link #queue}.
     */
    protected void showNextMessage() {
        // Cleared first so the animation and the timer choose the queue variants.
        eventDriven = false;
        showNextMessage(getNextMessage());
    }

    /**
     * Hides the current message and shows the given one.
     *
     * @param msgToShow the target
     */
    protected void showNextMessage(final PromoMessage msgToShow) {
        stopTimer();
        // Runs before current is replaced, because current is the panel to hide.
        animateToggle(current, msgToShow);
        current = msgToShow;
        startTimer();
    }

    //endregion

    //region Animation

    protected void animateToggle(final PromoMessage toHide, PromoMessage toShow) {
        if (toggleAnim != null) {
            toggleAnim.stop();
        }
        Animation.Sequence anim = new Animation.Sequence();
        // A panel that is already hidden gets no hide tween.
        if (toHide != null && toHide.isVisible()) {
            TweenAnimation hideAnim = getAnimation(toHide, eventDriven ? AnimationType.HIDE_EVENT : AnimationType.HIDE_TOGGLE).createAnimation(toHide);
            anim.add(hideAnim);
            // The handler belongs to the whole sequence, so it runs after the show tween as well;
            // if the hidden panel is current again by then, for example when a one-message queue
            // shows the same panel, it stays visible.
            anim.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    if (toHide != current) {
                        toHide.setVisible(false);
                    }
                }
            });
        }
        if (toShow != null) {
            TweenAnimation showAnim = getAnimation(toShow,
                    eventDriven ? AnimationType.SHOW_EVENT : timeStart == 0 ? AnimationType.SHOW_STARTUP : AnimationType.SHOW_TOGGLE).createAnimation(toShow);
            anim.add(showAnim);
        }
        toggleAnim = anim;
        toggleAnim.start();
    }

    protected TweenAnimation getAnimation(PromoMessage msg, String type) {
        Map<String, String> animations = config.getAnimations().get(msg.getId());
        String animation = animations != null ? animations.get(type) : null;
        if (animation == null) {
            // A type missing from the message's own map falls back to the DEFAULT entry.
            animation = config.getAnimations().get(DEFAULT).get(type);
        }
        return Resources.getAnimation(animation);
    }

    //endregion

    //region Timer

    protected PromoMessage getNextMessage() {
        // The index advances even when the queue is empty.
        queueIterator++;
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        if (queueIterator >= queue.size()) {
            // Wraps around: for a queue of 3, index 3 becomes 0.
            queueIterator = 0;
        }
        // An id with no panel gives null, and startTimer then schedules nothing, so the cycle
        // stops.
        return messages.get(queue.get(queueIterator));
    }

    protected void startTimer() {
        stopTimer();
        // With nothing shown, no timer or spin handler is registered.
        if (current == null) {
            return;
        }
        int duration = calcDuration();
        if (eventDriven) {
            if (current.isHideOnSpin()) {
                // A hide-on-spin event message has no timer and stays until the next spin starts.
                spinHandler = DisposableEventHandler.create(SpinStarted.class, nextAction);
            } else {
                // One handler object is passed to both the timer and the spin event.
                DelayedHandler nextAction = DelayedHandler.create(1, this.nextAction);
                timer = Project.runAfter(duration, nextAction);
                spinHandler = DisposableEventHandler.create(SpinStarted.class, (Runnable) nextAction);
            }
        } else {
            // Queue messages advance only by timer.
            timer = Project.runAfter(duration, nextAction);
        }
    }

    /**
     * Gets duration for the current message panel.
     * Defines {@link #timeStart} and {@link #timeTotal}.
     */
    protected int calcDuration() {
        Integer d = null;
        Map<String, Integer> stateConfig = SlotUtils.getStateConfig(config.getDurations(), null, true);
        if (stateConfig != null) {
            // Event messages look up EVENT first, then their own id, then DEFAULT.
            if (eventDriven) {
                d = stateConfig.get(EVENT);
            } else if (timeToRestore > 0) {
                // A resumed queue message takes the saved elapsed time; timeTotal is zeroed so an
                // event during the resume does not save a time again, and timeStart keeps its old
                // value.
                Integer restore = timeToRestore;
                timeTotal = 0;
                timeToRestore = 0;
                return restore;
            }
            if (d == null) {
                d = stateConfig.get(current.getId());
                if (d == null) {
                    d = stateConfig.get(DEFAULT);
                }
            }
        }
        // Without a matching entry the duration is 0.
        timeTotal = d != null ? d : 0;
        timeStart = Project.clock().time();
        return timeTotal;
    }

    protected void stopTimer() {
        if (spinHandler != null) {
            // Both pending triggers are dropped so an earlier message cannot switch the panel
            // later.
            spinHandler.removeHandler();
            spinHandler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void destroy() {
        stopTimer();
        // The game state may already be gone when the area is destroyed.
        if (SlotGame.state() != null) {
            SlotGame.state().getActiveModeProperty().removeListener(gameModeListener);
        }
        super.destroy();
    }

    //endregion

    /**
     * Animation type keys for showing and hiding the promo messages.
     */
    public interface AnimationType {

        /**
         * Keys looked up first in the message's own animation map, then in the DEFAULT map.
         */
        String SHOW_STARTUP = "show.startup";
        String SHOW_TOGGLE = "show.toggle";
        String SHOW_EVENT = "show.event";
        String HIDE_TOGGLE = "hide.toggle";
        String HIDE_EVENT = "hide.event";
    }

}
