/*
 * Builds a tween that only waits, for a time read from the win-level configuration. setup reads
 * the optional "level" and "index" keys from the data. createAnimation looks up the delay for that
 * level and index and caches it, so duration() reports the same value. copy carries level and
 * index over to a new instance.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

public class WinAnimationDelay extends TweenAnimation {

    private int duration;

    private int level;
    private int index;

    @Override
    public void setup(JMObject<JMNode> data) {
        super.setup(data);
        if (data.contains("level")) {
            setLevel(data.getInt("level"));
        }
        if (data.contains("index")) {
            setIndex(data.getInt("index"));
        }
    }

    @Override
    protected Animation createAnimation() {
        // The delay is cached here, so duration() returns 0 until createAnimation has run.
        duration = getDuration();
        return new Animation.Delay(duration);
    }

    @Override
    public TweenAnimation copy() {
        return new WinAnimationDelay().setProto(this);
    }

    /**
     * Only level and index are copied from anim; it returns this so copy() can return the result
     * directly.
     */
    protected WinAnimationDelay setProto(WinAnimationDelay anim) {
        setLevel(anim.getLevel());
        setIndex(anim.getIndex());
        return this;
    }

    @Override
	protected float duration() {
		return duration;
	}

    protected int getDuration() {
        int duration = 0;
        SlotGameConfiguration.WinLevel winLevel = (SlotGameConfiguration.WinLevel) SlotUtils.getWinLevelsConfig().get(level);
        // If the configuration has no entry for level, winLevel is null and the delay stays 0.
        if (winLevel != null) {
            duration = winLevel.getDelay(index);
        }
        return duration;
    }

    public int getLevel() {
        return level;
    }

    public WinAnimationDelay setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public WinAnimationDelay setIndex(int index) {
        this.index = index;
        return this;
    }
}
