/*
 * Reports round start, round end, autoplay end and total bet changes to GameContext.cp().
 * SpinStarted and RoundFinished events set the spinStarted property, and its change listener sends
 * roundStart or roundEnd. Leaving autoplay for general mode sends autoplayEnd, but this is delayed
 * until roundEnd while a spin runs. The bet is sent once at init and again on each invalidation.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.slot.events.ui.RoundFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.common.Bet;
import com.bralevo.ngm.games.common4.slot.model.state.AutoplayMode;
import com.bralevo.ngm.games.common4.slot.model.state.GeneralMode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.utils.binding.ObservableValue;
import com.bralevo.utils.binding.listeners.ChangeListener;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.concurrent.Handler;

public class SlotRoundHandler extends UIStateHandler.Stub {
	
	public static final String KEY = "slot-round-handler";

	private InvalidationListener<Bet> betListener;
	
	private Bet bet;
	
	private BooleanProperty spinStarted = new BooleanProperty();
	
	/**
	 * This is set when autoplay ended during a spin, so autoplayEnd is sent right after the
	 * matching roundEnd.
	 */
	private boolean autoplayWasStopped;
	
	@Override
	public void init(UIComponents ui) {
		super.init(ui);

		GameContext.addDisposableHandler(SpinStarted.class, new Handler<SpinStarted>() {
			@Override
			public void handle(SpinStarted event) {
				spinStarted.setValue(true);
			}
		});

		GameContext.addDisposableHandler(RoundFinished.class, new Handler<RoundFinished>() {
			@Override
			public void handle(RoundFinished event) {
				spinStarted.setValue(false);
			}
		});
		
		spinStarted.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Only a real change is reported. A change from false to true sends roundStart,
				// and a change from true to false sends roundEnd.
				if (!oldValue.equals(newValue)) {
					if (newValue) {
						GameContext.cp().roundStart();
					} else {
						GameContext.cp().roundEnd();
						// The delayed autoplayEnd is sent after roundEnd and clears the flag, so
						// it is sent only once.
						if (autoplayWasStopped) {
							autoplayWasStopped = false;
							GameContext.cp().autoplayEnd();
						}
					}
				}
			}
		});
		
		GameContext.addDisposableListener(SlotGame.state().getActiveModeProperty(), new ChangeListener<GameMode>() {
			@Override
			public void changed(ObservableValue<? extends GameMode> observable, GameMode oldValue, GameMode newValue) {
				// A switch from autoplay to general mode during a spin only sets the flag. With no
				// spin running, autoplayEnd is sent at once.
				if (oldValue instanceof AutoplayMode && newValue instanceof GeneralMode) {
					if (spinStarted.getValue()) {
						autoplayWasStopped = true;
					} else {
						GameContext.cp().autoplayEnd();
					}
				}
			}
		});
		
		betListener = new InvalidationListener<Bet>() {
			@Override
			public void invalidated(Bet bet) {
				GameContext.cp().betChanged(bet.getTotalBet());
			}
		};

		// The current total bet is sent right away, because the listener reports only later
		// changes.
		bet = SlotGame.engine().getBet();
		bet.addListener(betListener);
		GameContext.cp().betChanged(bet.getTotalBet());
	}

}
