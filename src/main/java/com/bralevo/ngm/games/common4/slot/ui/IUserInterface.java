/*
 * Declares the slot UI contract: preparation, enabling controls, spin, autoplay and free spin
 * bonus notifications, several of which take callbacks, broken game restore, messages, states,
 * layout and spin results.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.utils.reflection.Dynamic;

@Dynamic(Dynamic.Type.INHERITORS)
public interface IUserInterface extends UIComponents {

	void prepare();

	void enableUserControls(boolean value);

	void setReelsOverlayColor(Integer color);

	void spinStarted();

	/**
	 * AbstractUI marks the spin finished before passing the callback on to its state handler.
	 */
	void spinFinised(Runnable finishedCallback);

	void spinCanceled();

	void autoSpin();

	void startAutoplay(Runnable startCallback);

	void stopAutoplay(boolean stop, Runnable stopCallback);

	void finishAutoplay(Runnable stopCallback);

	void cancelAutoplay();

	void updateButtonsOnAutoplayStop();

	void updateButtonsOnReelsStart();

	void updateButtonsOnReelsStop();

	boolean isSpinFinished();

	void startFreeSpinBonus(Runnable startCallback);

	void stopFreeSpinBonus(Runnable stopCallback);

	void restoreBrokenGame();

	void updateMessage();

	void applyState(String state);

	/**
	 * In AbstractUI this only marks layout as needed; layout then applies it once for any number
	 * of requests.
	 */
	void requestLayout();

	void layout();

	void featureFinished(long winAmount);
	
	void autoStart();
	
	void setSpinResult(ISpinResult spinResult);
}
