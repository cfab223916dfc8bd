/*
 * Wraps a referenced sound so that another sound, looked up by id, plays when it ends. After a
 * stop it plays the force-stop sound if one is set, else the end sound. After natural completion
 * it plays the end sound unless force-stop-only is set.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.project.Audio;

public class SmoothEnding extends Sound.Ref {
	
	private String endSoundId;
	private String forceStopSoundId;
	private boolean forceStopOnly;

	@Override
	public void setup(JMObject<JMNode> config) {
		super.setup(config);
		if (config.contains("end-sound")) {
			setEndSoundId(config.getString("end-sound"));
		}
		if (config.contains("force-stop-sound")) {
			setForceStopSoundId(config.getString("force-stop-sound"));
		}
		if (config.contains("force-stop-only")) {
			setForceStopOnly(config.getBoolean("force-stop-only", false));
		}
	}

	@Override
	public boolean play(int position, final SoundHandler handler) {
		// The proxy forwards each callback to the caller's handler before playing the follow-up
		// sound.
		return super.play(position, new SoundHandlerProxy<Sound>(handler) {
			@Override
			public void onStop(Sound source) {
				super.onStop(source);
				playSoundOnStop();
			}

			@Override
			public void onComplete(Sound source) {
				super.onComplete(source);
				playSoundOnComplete();
			}
		});
	}
	
	protected void playSoundOnStop() {
		if (getForceStopSoundId() != null) {
			playEndSound(getForceStopSoundId());
		} else {
			playEndSound(getEndSoundId());
		}
	}
	
	protected void playSoundOnComplete() {
		// With forceStopOnly set, follow-ups happen only on stops, so completion plays nothing.
		if (!isForceStopOnly()) {
			playEndSound(getEndSoundId());
		}
	}
	
	protected void playEndSound(String id) {
		// A null id, or an id that Audio does not know, plays nothing.
		if (id != null) {
			Sound sound = Audio.getSound(id);
			if (sound != null) {
				sound.play();
			}
		}
	}

	public String getEndSoundId() {
		return endSoundId;
	}

	public void setEndSoundId(String endSoundId) {
		this.endSoundId = endSoundId;
	}	

	public String getForceStopSoundId() {
		return forceStopSoundId;
	}

	public void setForceStopSoundId(String forceStopSoundId) {
		this.forceStopSoundId = forceStopSoundId;
	}

	public boolean isForceStopOnly() {
		return forceStopOnly;
	}

	public void setForceStopOnly(boolean forceStopOnly) {
		this.forceStopOnly = forceStopOnly;
	}	

	@Override
	public void setId(String id) {
		if (getId() != null) {
			// an id, once set, is kept
			return;
		}
		super.setId(id);
	}
}
