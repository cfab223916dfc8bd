/*
 * Declares the notifications the slot UI sends to a state handler across the spin, autoplay, free
 * spin bonus, button, message and layout phases. The nested Stub gives every method a default, so
 * a handler overrides only what it needs. Methods that take a Runnable run it at once by default,
 * so a handler that ignores a phase still completes the callback shared through UIStateHandlers.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.utils.reflection.Dynamic;

@Dynamic(Dynamic.Type.INHERITORS)
public interface UIStateHandler {
	
	void init(UIComponents ui);

	void prepare();
	
	void restoreBrokenGame();
	
	void startAutoplay();
	void cancelAutoplay();
	void finishAutoplay();
	void stopAutoplay(boolean autoStart);
	
	void startFreeSpinBonus();
	void stopFreeSpinBonus();
	
	/**
	 * Each Runnable passed here is a completion callback. UIStateHandlers gives all handlers the
	 * same one.
	 */
	void spin(Runnable callback);
	void spinStarted();
	void spinFinised(Runnable callback);
	void spinCanceled();
	void start(Runnable callback);
	void stop(Runnable callback);
	void autoSpin();
	void autoStart();
	
	void enableUserControls(boolean enable);
	void updateButtonsOnReelsStop();
	void updateButtonsOnReelsStart();
	void updateButtonsOnAutoplayStop();
	void updateAutoSpinsLeft();
	void updateFSBRoundWin();
	void updateFSBSpinsCount();
	void featureFinished(long feature);
	
	void updateMessage();
	void applyState(String message);
	void reverse();
	void setSpinResult(ISpinResult result);
	
	void requestLayout();
	void applyLayout();
	
	void cleanup();
		
	/**
	 * By default every notification is ignored, except that init stores the UI components and
	 * setSpinResult stores the result.
	 */
	class Stub implements UIStateHandler {
		
		/**
		 * init sets this field. Subclasses that override init call super.init first, so the field
		 * is set before their listeners use it.
		 */
		protected UIComponents ui;
		
		protected ISpinResult spinResult;
		
		@Override
		public void init(UIComponents ui) {
			this.ui = ui;
		}

		@Override
		public void prepare() {}
		
		@Override
		public void restoreBrokenGame() {}

		@Override
		public void startAutoplay() {}
		
		@Override
		public void cancelAutoplay() {}
		
		@Override
		public void finishAutoplay() {}
		
		@Override
		public void stopAutoplay(boolean userStop) {}
		
		@Override
		public void startFreeSpinBonus() {}
		
		@Override
		public void stopFreeSpinBonus() {}
		
		/**
		 * The callback runs at once, so a subclass that does not override spin still signals
		 * completion.
		 */
		@Override
		public void spin(Runnable callback) {
			invokeCallback(callback);
		}
		
		@Override
		public void spinStarted() {}
		
		@Override
		public void spinFinised(Runnable callback) {
			invokeCallback(callback);
		}
		
		@Override
		public void spinCanceled() {}
		
		@Override
		public void start(Runnable callback) {
			invokeCallback(callback);
		}
		
		@Override
		public void stop(Runnable callback) {
			invokeCallback(callback);
		}
		
		@Override
		public void autoSpin() {}
		
		@Override
		public void autoStart() {}

		@Override
		public void enableUserControls(boolean enable) {}
		
		@Override
		public void updateButtonsOnReelsStop() {}

		@Override
		public void updateButtonsOnReelsStart() {}

		@Override
		public void updateButtonsOnAutoplayStop() {}

		@Override
		public void updateAutoSpinsLeft() {}

		@Override
		public void updateFSBRoundWin() {}
		
		@Override
		public void updateFSBSpinsCount() {}
		
		@Override
		public void featureFinished(long feature) {}
		
		@Override
		public void updateMessage() {}

		@Override
		public void applyState(String state) {}
		
		@Override
		public void reverse() {}
		
		@Override
		public void setSpinResult(ISpinResult result) {
			spinResult = result;
		}

		/**
		 * Null callbacks are skipped, so callers may pass null.
		 */
		protected final void invokeCallback(Runnable callback) {
			if (callback != null) {
				callback.run();
			}
		}

		@Override
		public void requestLayout() {}

		@Override
		public void applyLayout() {}

		@Override
		public void cleanup() {}
		
	}
	
}
