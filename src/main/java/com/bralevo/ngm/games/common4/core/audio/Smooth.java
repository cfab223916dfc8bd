/*
 * Plays a looping sound with an optional fade-in at the start and a fade-out at the end or on
 * stop. setup records the configured volume and fade settings. play cancels pending fades,
 * hard-stops an unfinished run, then either starts silent and fades in or restores the recorded
 * volume. The finished flag, shared by play, stop and the handler proxies, is set once a run's
 * fade-out or completion has begun, so each run starts its fade-out at most once.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.project.Animations;

public class Smooth extends Loop {

	protected int fadeInDuration;
	protected int fadeOutDuration;
	protected Interpolator fadeInInterpolator = Interpolator.EASE_IN;
	protected Interpolator fadeOutInterpolator = Interpolator.EASE_OUT;
	protected boolean fadeOnEnd = true;

	/**
	 * Captured in setup and restored by play when there is no fade-in, because a faded start first
	 * sets the volume to 0.
	 */
	protected float initialVolume;
	
	protected Sound.Fade fadeIn;
	protected Sound.Fade fadeOut;

	protected boolean finished = true;

	@Override
	public void setup(JMObject<JMNode> config) {
		super.setup(config);
		initialVolume = getVolume();
		if (config.contains("fade.in")) {
			setFadeInDuration(config.getInt("fade.in", 0));
		}
		if (config.contains("fade.out")) {
			setFadeOutDuration(config.getInt("fade.out", 0));
		}
		if (config.contains("fade.in.interpolator")) {
			setFadeInInterpolator(Animations.getInterpolator(config.get("fade.in.interpolator")));
		}
		if (config.contains("fade.out.interpolator")) {
			setFadeOutInterpolator(Animations.getInterpolator(config.get("fade.out.interpolator")));
		}
		if (config.contains("fade-on-end")) {
			setFadeOnEnd(config.getBoolean("fade-on-end", fadeOnEnd));
		}
	}
	
	@Override
	public boolean play(int position, int repeat, SoundHandler handler) {
		// With force-loop, the configured repeat count replaces the caller's.
		if (isForceLoop()) {
			repeat = getRepeat();
		}

		stopFade();
		// The previous run is halted through Loop.stop directly, skipping this class's fading
		// stop.
		if (!finished) {
			super.stop();
		}
		finished = false;

		if (fadeInDuration > 0) {
			// start silent, the fade-in raises the volume
			setVolume(0f);
			fadeIn(null);
		} else {
			setVolume(initialVolume);
		}

		// The end fade-out is scheduled only for a single pass (repeat == 1). Each tick checks the
		// remaining time: with a length of 5000 and fade.out 800, fading starts once the position
		// reaches 4200.
		if (fadeOutDuration > 0 && fadeOnEnd && repeat == 1) {
			return super.play(position, repeat, new SoundHandlerProxy<Sound>(handler) {
				@Override
				public void onTick(Sound source, int position) {
					super.onTick(source, position);
					if (!finished && Smooth.this.getDuration() - getPosition() <= fadeOutDuration) {
						finished = true;
						fadeOut(null);
					}
				};
			});
		}
		return super.play(position, repeat, new SoundHandlerProxy<Sound>(handler) {
			@Override
			public void onComplete(Sound source) {
				super.onComplete(source);
				finished = true;
			};
		});
	}

	@Override
	public void stop() {
		// Without a fade-out, or when nothing is playing, the stop is immediate. Otherwise the
		// real stop waits for the fade's onEnd, and a call made after finished is already set
		// starts no second fade.
		if (!isPlaying() || fadeOutDuration <= 0) {
			super.stop();
			return;
		}
		if (!finished) {
			finished = true;
			fadeOut(new Sound.Fade.Handler() {
				@Override
				public void onEnd() {
					Smooth.super.stop();
				}
			});
		}
	}

	protected void fadeIn(Sound.Fade.Handler fadeHandler) {
		fadeIn = Sound.Fade.IN(fadeInDuration, fadeInInterpolator);
		fade(fadeIn, fadeHandler);
	}

	protected void fadeOut(Sound.Fade.Handler fadeHandler) {
		// A fade-in that is still running is cancelled so both fades never drive the volume at
		// once.
		stopFade(fadeIn);
		fadeOut = Sound.Fade.OUT(fadeOutDuration, fadeOutInterpolator);
		fade(fadeOut, fadeHandler);
	}

	protected void stopFade() {
		stopFade(fadeIn);
		stopFade(fadeOut);
	}

	protected void stopFade(Sound.Fade fade) {
		if (fade != null) {
			// The empty handler is installed first so a cancelled fade never runs its onEnd; for a
			// fade-out started by stop, that onEnd would stop the sound.
			fade.setFadeHandler(new Sound.Fade.Handler());
			fade.stop();
		}
	}

	public int getFadeInDuration() {
		return fadeInDuration;
	}

	public void setFadeInDuration(int fadeInDuration) {
		this.fadeInDuration = fadeInDuration;
	}

	public int getFadeOutDuration() {
		return fadeOutDuration;
	}

	public void setFadeOutDuration(int fadeOutDuration) {
		this.fadeOutDuration = fadeOutDuration;
	}

	public Interpolator getFadeInInterpolator() {
		return fadeInInterpolator;
	}

	public void setFadeInInterpolator(Interpolator fadeInInterpolator) {
		this.fadeInInterpolator = fadeInInterpolator;
	}

	public Interpolator getFadeOutInterpolator() {
		return fadeOutInterpolator;
	}

	public void setFadeOutInterpolator(Interpolator fadeOutInterpolator) {
		this.fadeOutInterpolator = fadeOutInterpolator;
	}

	public boolean isFadeOnEnd() {
		return fadeOnEnd;
	}

	public void setFadeOnEnd(boolean fadeOnEnd) {
		this.fadeOnEnd = fadeOnEnd;
	}
}
