/*
 * Forwards every UIStateHandler call to a list of handlers built from the UI state handlers
 * factory, in the factory's type order. Calls made before init reach no handler, because the list
 * starts empty. For spin, start, stop and spinFinised, waitAll wraps the caller's callback once,
 * and every handler receives that same wrapper, whose onFinish runs the original callback.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;

import java.util.ArrayList;
import java.util.List;

public class UIStateHandlers implements UIStateHandler {
	
	private List<UIStateHandler> handlers = new ArrayList<UIStateHandler>();
	
	@Override
	public void init(UIComponents ui) {
		// Clearing first means a repeated init does not keep handlers from an earlier call.
		handlers.clear();
		for (String key: UIComponentsProvider.getUiStateHandlersFactory().getTypes()) {
			UIStateHandler logic = UIComponentsProvider.getUIStateHandler(key);
			// Keys that the provider resolves to null are skipped. Each handler is initialised
			// before it joins the list, so forwarding never reaches one that has not been
			// initialised.
			if (logic != null) {
				logic.init(ui);
				handlers.add(logic);
			}
		}
	}
	
	@Override
	public void prepare() {
		for (UIStateHandler logic : handlers) {
			logic.prepare();
		}
	}

	@Override
	public void restoreBrokenGame() {
		for (UIStateHandler logic : handlers) {
			logic.restoreBrokenGame();
		}
	}

	@Override
	public void startAutoplay() {
		for (UIStateHandler logic : handlers) {
			logic.startAutoplay();
		}
	}

	@Override
	public void cancelAutoplay() {
		for (UIStateHandler logic : handlers) {
			logic.cancelAutoplay();
		}
	}
	
	@Override
	public void finishAutoplay() {
		for (UIStateHandler logic : handlers) {
			logic.finishAutoplay();
		}
	}
	
	@Override
	public void stopAutoplay(boolean userStop) {
		for (UIStateHandler logic : handlers) {
			logic.stopAutoplay(userStop);
		}
	}

	@Override
	public void startFreeSpinBonus() {
		for (UIStateHandler logic : handlers) {
			logic.startFreeSpinBonus();
		}
	}

	@Override
	public void stopFreeSpinBonus() {
		for (UIStateHandler logic : handlers) {
			logic.stopFreeSpinBonus();
		}
	}

	@Override
	public void spin(Runnable callback) {
		// The callback is wrapped once before the loop, so all handlers share one wrapper instead
		// of each getting the raw callback.
		callback = waitAll(callback);
		for (UIStateHandler logic : handlers) {
			logic.spin(callback);
		}
	}
	
	@Override
	public void start(Runnable callback) {
		callback = waitAll(callback);
		for (UIStateHandler logic : handlers) {
			logic.start(callback);
		}
	}

	@Override
	public void stop(Runnable callback) {
		callback = waitAll(callback);
		for (UIStateHandler logic : handlers) {
			logic.stop(callback);
		}
	}
	
	@Override
	public void autoSpin() {
		for (UIStateHandler logic : handlers) {
			logic.autoSpin();
		}
	}

	@Override
	public void autoStart() {
		for (UIStateHandler logic : handlers) {
			logic.autoStart();
		}
	}

	@Override
	public void spinStarted() {
		for (UIStateHandler logic : handlers) {
			logic.spinStarted();
		}
	}
	
	@Override
	public void spinFinised(Runnable callback) {
		callback = waitAll(callback);
		for (UIStateHandler logic : handlers) {
			logic.spinFinised(callback);
		}
	}
	
	@Override
	public void spinCanceled() {
		for (UIStateHandler logic : handlers) {
			logic.spinCanceled();
		}
	}

	@Override
	public void enableUserControls(boolean enable) {
		for (UIStateHandler logic : handlers) {
			logic.enableUserControls(enable);
		}
	}

	@Override
	public void updateButtonsOnReelsStop() {
		for (UIStateHandler logic : handlers) {
			logic.updateButtonsOnReelsStop();
		}
	}

	@Override
	public void updateButtonsOnReelsStart() {
		for (UIStateHandler logic : handlers) {
			logic.updateButtonsOnReelsStart();
		}
	}
	
	@Override
	public void updateButtonsOnAutoplayStop() {
		for (UIStateHandler logic : handlers) {
			logic.updateButtonsOnAutoplayStop();
		}
	}

	@Override
	public void updateAutoSpinsLeft() {
		for (UIStateHandler logic : handlers) {
			logic.updateAutoSpinsLeft();
		}
	}

	@Override
	public void updateFSBRoundWin() {
		for (UIStateHandler logic : handlers) {
			logic.updateFSBRoundWin();
		}
	}

	@Override
	public void updateFSBSpinsCount() {
		for (UIStateHandler logic : handlers) {
			logic.updateFSBSpinsCount();
		}
	}

	@Override
	public void featureFinished(long feature) {
		for (UIStateHandler logic : handlers) {
			logic.featureFinished(feature);
		}
	}
	
	@Override
	public void updateMessage() {
		for (UIStateHandler logic : handlers) {
			logic.updateMessage();
		}
	}
	
	@Override
	public void applyState(String state) {
		for (UIStateHandler logic : handlers) {
			logic.applyState(state);
		}
	}
	
	@Override
	public void reverse() {
		for (UIStateHandler logic : handlers) {
			logic.reverse();
		}
	}
	
	@Override
	public void setSpinResult(ISpinResult result) {
		for (UIStateHandler logic : handlers) {
			logic.setSpinResult(result);
		}
	}

	@Override
	public void requestLayout() {
		for (UIStateHandler logic : handlers) {
			logic.requestLayout();
		}
	}

	@Override
	public void applyLayout() {
		for (UIStateHandler logic : handlers) {
			logic.applyLayout();
		}
	}

	@Override
	public void cleanup() {
		for (UIStateHandler logic : handlers) {
			logic.cleanup();
		}
	}
	
	/**
	 * Wraps the callback into a DelayedHandler shared by all handlers;
	 * runs it at once when there are no handlers.
	 */
	private Runnable waitAll(final Runnable callback) {
		// A null callback stays null, which Stub.invokeCallback skips.
		if (callback != null) {
			if (handlers.isEmpty()) {
				// With no handlers, nothing would run a wrapper, so the callback runs here and
				// null is returned.
				callback.run();
			} else {
				// The count is one less than the number of handlers, so three handlers create the
				// DelayedHandler with 2.
				return new DelayedHandler(handlers.size() - 1) {
					@Override
					public void onFinish() {
						callback.run();
					}
				};
			}
		}
		return null;
	}
	
}
