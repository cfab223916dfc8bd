/*
 * Keeps a list of Runnable listeners and runs all of them, in the order they were added, each time
 * applyLayout is called.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import java.util.ArrayList;
import java.util.List;

public class RelayoutHandler extends UIStateHandler.Stub {
	
	public static final String KEY = "relayout-handler";
	
	protected List<Runnable> listeners;

	public RelayoutHandler() {
		listeners  = new ArrayList<>();
	}
	
	@Override
	public void applyLayout() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	public void addListener(Runnable listener) {
		// Null listeners are dropped, and a listener added twice runs twice.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(Runnable listener) {
		// List.remove drops only the first matching entry.
		listeners.remove(listener);
	}
	
}
