package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundSelector;

import java.util.List;

/**
 * Plays whichever sound in the list the current index selects.
 */
public class SoundList extends SoundSelector {
	
	protected int index = -1;

	public SoundList() {
		index = -1;
	}

	/**
	 * Changes current sound.
	 * @param index ordinal of the sound in 'sounds' array.
	 */
	public void setCurrent(int index) {
		this.index = index;
	}	
	
	public List<Sound> getSounds() {
		return sounds;
	}	
	
	@Override
	protected Sound select() {
		// An index that is out of range, including the initial -1, selects no sound and returns
		// null.
		return index >= 0 && index < sounds.size() ? sounds.get(index) : null;			
	}
}
