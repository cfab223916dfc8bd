/*
 * Holds one configurable volume fade (start level, end level, duration and interpolator) and runs
 * it on a Sound on demand. The running fade is kept in a field so a later start or stop can cancel
 * it. start builds a new custom fade from the current values each time, so changes apply from the
 * next start on.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.utils.Configurable;

public class FadeHolder implements Configurable<JMObject<JMNode>> {
	
	private float from;
	private float to;
	private int duration;
	private Interpolator interpolator = Interpolator.LINEAR;
	
	/**
	 * Set only while a fade started here is running; both onEnd and stop reset it to null.
	 */
	protected Sound.Fade fade;

	public FadeHolder() {
	}	

	public FadeHolder(float from, float to, int duration, Interpolator interpolator) {
		this.from = from;
		this.to = to;
		this.duration = duration;
		this.interpolator = interpolator;
	}

	@Override
	public void setup(JMObject<JMNode> config) {
		// Each key is optional and an absent key keeps the current value. An interpolator that
		// parses to null leaves the previous one in place, which is LINEAR by default.
		if (config.contains("from")) {
			setFrom(config.getFloat("from", from));
		}
		if (config.contains("to")) {
			setTo(config.getFloat("to", to));
		}
		if (config.contains("duration")) {
			setDuration(config.getInt("duration", duration));
		}
		if (config.contains("interpolator")) {
			Interpolator interp = ConfigurationParser.parseInterpolator(config.get("interpolator"));
			if (interp != null) {
				setInterpolator(interp);
			}
		}
	}

	public void start(Sound sound, Sound.Fade.Handler handler) {
		start(sound, false, handler);
	}
	
	public void start(Sound sound, boolean isCurrentStart, final Sound.Fade.Handler handler) {
		// Any running fade is cancelled first so two fades never drive one volume. With
		// isCurrentStart the fade begins at the sound's present volume instead of from, which
		// avoids a jump when one fade takes over from another.
		stop();
		fade = Sound.Fade.CUSTOM(isCurrentStart ? sound.getVolume() : getFrom(), getTo(), 
				getDuration(), getInterpolator());
		sound.fade(fade, new Sound.Fade.Handler() {
			@Override
			public void onTick(float position) {
				if (handler != null) {
					handler.onTick(position);
				}
			}

			@Override
			public void onStart() {
				if (handler != null) {
					handler.onStart();
				}
			}

			@Override
			public void onEnd() {
				if (handler != null) {
					handler.onEnd();
				}
				FadeHolder.this.fade = null;
			}
		});
	}
	
	public void stop() {
		if (fade != null) {
			// The empty handler goes in before stopping so the old caller's callbacks stay silent,
			// and so the old onEnd cannot null out a fade started afterwards.
			fade.setFadeHandler(new Sound.Fade.Handler());
			fade.stop();
			fade = null;
		}
	}

	public float getFrom() {
		return from;
	}

	public void setFrom(float from) {
		this.from = from;
	}

	public float getTo() {
		return to;
	}

	public void setTo(float to) {
		this.to = to;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}	
	
	public Sound.Fade getFade() {
		return fade;
	}
}
