/*
 * Links animation sections into a one-way chain that runs in order. start on a disabled or
 * inactive section hands control straight to the next section. Otherwise it marks itself animated
 * and notifies its handler, and subclasses decide when to call runNext. stop and isAnimating
 * recurse through the rest of the chain. The list helpers edit nextSection links, starting from
 * the section they are called on.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.IAnimation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.utils.Configurable;

public abstract class AnimationSection implements IAnimation, Configurable<JMObject<JMNode>> {

    protected boolean disabled;
	protected boolean animated;

	protected AnimationSection nextSection;
	protected AnimationHandler animationHandler;

	@Override
    public void setup(JMObject<JMNode> data) {
        if (data.contains("disabled")) {
            setDisabled(data.getBoolean("disabled", disabled));
        }
    }

	/**
	 * Overwrites the link and returns the argument, so calls chain: a.next(b).next(c) builds
	 * a→b→c.
	 */
	public AnimationSection next(AnimationSection section) {
		nextSection = section;
		return section;
	}

	/**
	 * Splices section between this and its former successor; any successor section already had is
	 * overwritten.
	 */
	public AnimationSection insertAfter(AnimationSection section) {
		section.next(nextSection);
		nextSection = section;
		return section;
	}

	/**
	 * Walks to the tail and appends; it returns the appended section, not the old tail.
	 */
	public AnimationSection addLast(AnimationSection section) {
		AnimationSection last = this;
		while (last.nextSection != null) {
			last = last.nextSection;
		}
		last.nextSection = section;
		return section;
	}

	/**
	 * Searches only the sections after this one, never this itself, and matches with equals. The
	 * removed section is cut loose from the chain; null means it was not found.
	 */
	public AnimationSection remove(AnimationSection section) {
		AnimationSection prev = this;
		while (prev.nextSection != null) {
			if (prev.nextSection.equals(section)) {
				prev.nextSection = prev.nextSection.nextSection;
				section.nextSection = null;
				return section;
			}
			prev = prev.nextSection;
		}
		return null;
	}

	public AnimationSection getNextSection() {
	    return nextSection;
    }
	
	@Override
	public void setAnimationHandler(AnimationHandler animationHandler) {
		this.animationHandler = animationHandler;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void start() {
		if (isDisabled() || !isActive()) {
			runNext();
		} else if (!animated) {
			startAnimation();
		}
	}

	public void stop() {
		if (animated) {
			finishAnimation();
		}
		if (nextSection != null) {
			nextSection.stop();
		}
	}

	public boolean isAnimating() {
		return animated || (nextSection != null) && nextSection.isAnimating();
	}

	public abstract boolean isActive();

	protected void startAnimation() {
		animated = true;
		if (animationHandler != null) {
			animationHandler.onStart();
		}
	}

	protected void finishAnimation() {
		animated = false;
		if (animationHandler != null) {
			animationHandler.onEnd();
		}
	}

	protected void runNext() {
        if (nextSection != null) {
            nextSection.start();
        }
	}

	/**
	 * Each section is taken out of from's chain and placed right after to, so passing a then b
	 * leaves the order to→b→a.
	 */
	public static void relocate(AnimationSection from, AnimationSection to, AnimationSection... sections) {
		for (AnimationSection section : sections) {
			to.insertAfter(from.remove(section));
		}
	}

}
