/*
 * Groups the sounds attached to one symbol id: a special sound, a feature sound, a looping sound
 * and a lock sound, plus a flag for whether the loop continues. The full constructor wraps each
 * given id in a Sound.Ref. The lock sound is set only through its setter.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.uicore.media.Sound;

public class SymbolSound {
	
    private int id;
    private Sound specSound;
    private Sound featureSound;
    private Sound loopSound;    
    private Sound lockSound;
    private boolean continueLoop;
    
    public SymbolSound() {    	    	
    }
    
    /**
     * A null id leaves the matching sound field null, so each getter may return null.
     */
    public SymbolSound(int id, String specSoundId, String featureSoundId, String loopSoundId, boolean continueLoop) {
    	this.id = id;    	
    	if (specSoundId != null) {
    		specSound = new Sound.Ref(specSoundId);
    	}    	
    	if (featureSoundId != null) {
    		featureSound = new Sound.Ref(featureSoundId);
    	}
    	if (loopSoundId != null) {
    		loopSound = new Sound.Ref(loopSoundId);
    	}
    	this.continueLoop = continueLoop;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Sound getSpecSound() {
		return specSound;
	}

	public void setSpecSound(Sound specSound) {
		this.specSound = specSound;
	}

	public Sound getFeatureSound() {
		return featureSound;
	}

	public void setFeatureSound(Sound featureSound) {
		this.featureSound = featureSound;
	}

	public Sound getLoopSound() {
		return loopSound;
	}

	public void setLoopSound(Sound loopSound) {
		this.loopSound = loopSound;
	}

	public boolean isContinueLoop() {
		return continueLoop;
	}

	public void setContinueLoop(boolean continueLoop) {
		this.continueLoop = continueLoop;
	}

	public Sound getLockSound() {
		return lockSound;
	}

	public void setLockSound(Sound lockSound) {
		this.lockSound = lockSound;
	}

}
