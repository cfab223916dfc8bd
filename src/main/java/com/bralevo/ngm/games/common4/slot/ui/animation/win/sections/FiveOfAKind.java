/*
 * Highlights round wins that cover exactly symbolCount slots, which is 5 by default, can be set in
 * config, or is the reel count when set to "auto". It builds on AllWinsAnimation, letting only
 * those wins through processWin and placing the frames of line wins on their line. startAnimation
 * sets the sound, stretches the supplied widgets to the sound's length or a configured pause, and
 * starts them. It then refreshes the message and fires FiveOfAKindEvent before handing off to the
 * parent. finishAnimation and stop silence the widgets and the sound.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.SoundSet;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.games.common4.slot.audio.SlotSound;
import com.bralevo.ngm.games.common4.slot.events.ui.FiveOfAKindEvent;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.Collection;
import java.util.List;

public class FiveOfAKind extends AllWinsAnimation {

    private static final String CFG_KEY = "five_of_a_kind";
    public static final int SYMBOL_COUNT = 5;

    protected Sound sound;

    protected List<? extends Widget> animatios;

    /**
     * Exact number of winning slots a win needs; init sets the default and setup may override it.
     */
    protected int symbolCount;

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    public FiveOfAKind(IWinAnimatorData winData, List<? extends Widget> animations) {
        super(winData);
        this.animatios = animations;
    }

    @Override
    protected void init() {
        super.init();
        symbolCount = SYMBOL_COUNT;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("symbol_count")) {
            // "auto" ties the count to the reel count, so with 6 reels only 6-slot wins qualify.
            // Any other value is read as an int, falling back to the current count.
            if ("auto".equals(config.getString("symbol_count", null))) {
                symbolCount = SlotGame.anticipation().getReelsCount();
            } else {
                symbolCount = config.getInt("symbol_count", symbolCount);
            }
        }
    }

    @Override
    public boolean isActive() {
        boolean active = false;
        // Returns false in turbo or when globally disabled. Otherwise it returns true if any round
        // win qualifies: with a count of 5, wins of 3 and 5 slots make it active.
        if (!winData.isTurbo() && !SlotGame.config().getAnimationsConfig().isFiveOfAKindDisabled()) {
            for (RoundWin win : winData.getSpinResult().getRoundWins()) {
                if (isSuitableWin(win)) {
                    active = true;
                    break;
                }
            }
        }
        return active;
    }

    protected boolean isSuitableWin(RoundWin win) {
        // An exact match, so with a count of 5 a 6-slot win does not qualify.
        return win.getWinningSlots().size() == symbolCount;
    }

    @Override
    protected void processWin(RoundWin win) {
        if (isSuitableWin(win)) {
            super.processWin(win);
            if (win.getType() == RoundWin.Type.LINE) {
                // The line is fetched without a null check, so every line win's number must exist
                // in the lines controller.
                processLineFrames(win.getLineNumber(), winData.getWinFrames().get(win));
            }
        }
    }

    protected void processLineFrames(int line, Collection<Rectangle> frames) {
        getLinesController().getLine(line).setFrames(frames);
    }

    @Override
    protected int getDuration() {
        // If the sound's computed length is 0 or less, the configured five-of-a-kind pause is used
        // instead.
        int duration = SoundSet.calculateDuration(sound);
        if (duration <= 0) {
            duration = SlotGame.config().getAnimationsConfig().getFiveOfAKindPause();
        }
        return duration;
    }

    @Override
    public void startAnimation() {
        // Runs first because it assigns sound, which getDuration reads. In free spins the sound is
        // assigned but not played, so its length still sets the duration.
        playSound();

        if (animatios != null && !animatios.isEmpty()) {
            int duration = getDuration();
            for (Widget widget : animatios) {
                AnimationUtils.setCustomDuration(widget, duration);
            }
        }

        SymbolAnimator.startAnimations(animatios);
        switchMsg();
        Events.fire(FiveOfAKindEvent.getInstance());
        super.startAnimation();
    }

    protected Sound getSound() {
        return SlotSound.FiveOAK;
    }

    protected void playSound() {
        sound = getSound();
        if (sound != null && !SlotGame.state().isFreeSpins()) {
            sound.play();
        }
    }

    protected void stopSound() {
        if (sound != null) {
            sound.stop();
            sound = null;
        }
    }

    @Override
    protected void finishAnimation() {
        // Widgets and sound are stopped before the parent's teardown.
        SymbolAnimator.stopAnimations(animatios);
        stopSound();
        super.finishAnimation();
    }

    @Override
    public void stop() {
        super.stop();
        // stopSound clears sound, so calling it a second time after finishAnimation does nothing.
        stopSound();
    }

    protected void switchMsg() {
        winData.getUI().updateMessage();
    }

    @Override
    protected String getConfigKey() {
        return CFG_KEY;
    }

}
