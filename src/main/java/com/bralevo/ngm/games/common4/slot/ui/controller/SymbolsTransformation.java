package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.StopAllAnimationsEvent;
import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientSequence;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolSound;
import com.bralevo.ngm.games.common4.slot.model.config.SymbolsTransformConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.concurrent.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles locking (freezing) symbols on the reels and their lock/unlock animations.
 * 
 * Symbol animations are created in createAnimatedWidget based on the symbol's id and animation name.
 */
public class SymbolsTransformation extends UIComponentImpl {

	//configuration loaded in init
	protected SymbolsTransformConfig cfg;
	
	//creates and runs symbol animations
	protected SymbolAnimator symbolAnimator;
	
	//controller is used to replace, hide and show reel symbols
	protected IReelsController reelsController;

	//symbols to be locked in the current round which are not yet animated
	private Map<Slot, LockedSymbol> _lock = new LinkedHashMap<Slot, LockedSymbol>();
	
	//the list of locked symbols displayed on the screen
	private Map<Slot, LockedSymbol> lockedSymbols = new LinkedHashMap<Slot, LockedSymbol>();

	//the lock animation is used two times:
	//1) to lock symbols
	//2) to unlock symbols
	//Used to be able to stop it on demand (stopLockAnimation method)
	private Animation lockAnimation = new Animation.Noop();
	
	//generated symbol's Widgets which represent a locked symbol
	//each locked symbol has its own Widget to be able to modify its appearance
	private Map<Slot, Widget> lockedWidgets = new HashMap<Slot, Widget>();
	
	//generated animation to be added on the slot. 
	//the list is needed to store animated widgets and remove them when animations are stopped
	private Map<Slot, Widget> lockedAnimations = new HashMap<Slot, Widget>();
	
	//used to handle local locking. Each reel creates an animation for its locked symbols on reel stop.
	//It is possible that some animations still running while it is time to unlock symbols - so it is needed
	//to remember and be able to stop the animation
	private Map<Integer, Animation> reelLockAnimations = new HashMap<Integer, Animation>();

	/**
	 * Creates an initialized instance with the given animator and reels controller.
	 * 
	 * @param symbolAnimator
	 * 		SymbolAnimator instance to handle symbol's animations.
	 * @param reelsController
	 * 		IReelsController instance to handle reels replacements.
	 */
	public SymbolsTransformation(SymbolAnimator symbolAnimator, IReelsController reelsController) {
		// Initialization runs before the animator and controller are set, so init must not use
		// them.
		initialize(null);
		setSymbolAnimator(symbolAnimator);
		setReelsController(reelsController);
	}
	
	/**
	 * Creates an instance which must be set up and initialized by the caller.
	 */
	public SymbolsTransformation() {
	}
	
	/**
	 * Loads the config and registers event and reel handlers.
	 */
	@Override
	protected void init(IBaseMainView view) {
		cfg = SlotGame.config().getSymbolsTransformConfig();
		addEventHandlers();
		// Reel handlers are added only once at init; changing this config later does not add or
		// remove them.
		if (cfg.getLockedSymbolsConfig().isLockOnReelStop()) {
			addReelHandlers(view.reels());
		}
	}

	public void setSymbolAnimator(SymbolAnimator symbolAnimator) {
		this.symbolAnimator = symbolAnimator;
	}
	
	public void setReelsController(IReelsController reelsController) {
		this.reelsController = reelsController;
	}
	
	protected void addEventHandlers() {
		//animation can be stopped any time. That could mean that a symbol's image was hidden so it must be shown.
		GameContext.addDisposableHandler(StopAllAnimationsEvent.class, new Handler<StopAllAnimationsEvent>() {
			@Override
			public void handle(StopAllAnimationsEvent event) {
				stopLockAnimation();
			}
		});
		
		//spin has been started so now all the previously locked symbols must be unlocked 
		//(if not needed to be kept based on a config)
		GameContext.addDisposableHandler(SpinStarted.class, new Handler<SpinStarted>() {
			@Override
			public void handle(SpinStarted event) {
				animateUnlockedSymbols();
			}
		});
	}
	
	protected void addReelHandlers(List<AbstractReel> reels) {
		for (int i = 0; i < reels.size(); i++) {
			final int index = i;
			reels.get(i).addEventHandler(AnimationEvent.class, new AnimationHandler() {
				@Override
				public void onEnd() {
					// Passing null means nothing waits for this reel's lock animation.
					animateLockedSymbols(index, null);
				}
			});
		}
	}

	public boolean isDisabled() {
		return cfg.isDisabled();
	}
	
	public Map<Slot, LockedSymbol> getLockedSymbols() {
		return lockedSymbols;
	}
	
	/**
	 * Preparing lock objects by putting a symbol to the list of the locked symbols for the current round.
	 * It is possible to override locked symbol.
	 * 
	 * It adds the symbol to a freeze symbols list so the locked symbol is kept on the display.
	 * 
	 * @param slot
	 * 		slot of the locked symbol
	 * @param id
	 * 		id of the locked symbol
	 * @param remained
	 * 		remained locked symbol for further rounds (does not include the current round)
	 */
	public void lockSymbol(Slot slot, int id, int remained) {
		if (isDisabled()) return;
		
		LockedSymbol symbol = lockedSymbols.get(slot);
		// A pending lock is queued only when it differs from what is already displayed; re-locking
		// the same slot with the same id and remained count schedules no new animation.
		if (symbol == null || symbol.id != id || symbol.remained != remained) {
			// A later call for the same slot replaces an earlier pending entry, so only the last
			// lock per slot in a round is animated.
			_lock.put(slot, new LockedSymbol(slot, id, remained));
		}

		//removed from freeze symbols when the symbol is unlocked or cleared
		SlotGame.engine().getDisplay().addFreezingSymbol(slot, id);
	}

	/**
	 * Will unfreeze the symbol on the start of the next round 
	 * 
	 * @param slot
	 * 		slot to unlock
	 */
	public void unlockSymbol(Slot slot) {
		LockedSymbol symbol = lockedSymbols.get(slot);
		if (symbol != null) symbol.remained = 0;
	}
	
	/**
	 * Decreases the remaining rounds of the locked symbols for a new round
	 */
	public void prepareNextRound() {
		Iterator<LockedSymbol> it;
		it = lockedSymbols.values().iterator();
		while (it.hasNext()) {
			LockedSymbol symbol = it.next();
			// Counts never go below zero, so zero is the value that marks a symbol for unlock.
			if (symbol.remained > 0) {
				symbol.remained--;
			}
		}
		// Pending locks are counted down too, since their remained value does not include the
		// current round.
		it = _lock.values().iterator();
		while (it.hasNext()) {
			LockedSymbol symbol = it.next();
			if (symbol.remained > 0) {
				symbol.remained--;
			}
		}
	}

	/**
	 * Tells if the any symbols has been locked in the current round
	 * 
	 * @return
	 * 		TRUE if there are locked symbols in the current round. 
	 * 		FALSE if there are no locked symbols in the current round.
	 */
	public boolean hasSymbolsToLock() {
		return !_lock.isEmpty();
	}
	
	/**
	 * Tells if there are symbols to lock or locked symbols to be put back on the reels
	 */
	public boolean hasLockAnimation() {
		// Replacement of already locked symbols counts as an animation only when the config asks
		// to put locked ids back on the reels.
		return !_lock.isEmpty() || !lockedSymbols.isEmpty() && cfg.getLockedSymbolsConfig().isReplaceReelSymbols();
	}

	//lock sound is played once even when several reels lock symbols at the same time
	private boolean skipSound;

	/**
	 * When set in the config symbols will be changed on a stop of spin for locked reels
	 * @param reelIndex
	 * 		index of the stopped reel
	 * @param callback
	 * 		run when the lock animation of the reel is finished
	 */
	public void animateLockedSymbols(int reelIndex, final Runnable callback) {
		if (!hasLockAnimation()) {
			if (callback != null) {
				callback.run();
			}
			return;
		}

		Animation.Group lockAnimationGroup = new Animation.Group();
		int i = 0;
		Sound lockSound = null;
		Slot[] slots = SlotGame.anticipation().getReelSlots(reelIndex);
		boolean hasAnimation = false;
		for (final Slot slot : slots) {
			if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols() && lockedSymbols.containsKey(slot)) {
				final LockedSymbol s = lockedSymbols.get(slot); 
				lockAnimationGroup.add(new Animation.Action() {
					@Override
					public void run() {
						hideSymbolImage(s, false);
						reelsController.replaceSymbol(s.slot, s.id);
					}
				});
				hasAnimation = true;
			}
			if (_lock.containsKey(slot)) {
				LockedSymbol symbol = _lock.get(slot);
				
				lockSound = getLockSound(symbol, lockSound);
				
				lockAnimationGroup.add(new Animation.Sequence(
						new Animation.Delay(cfg.getLockedSymbolsConfig().getDelayBetweenLock() * i++),
						lockedSymbols.containsKey(symbol.slot) ? createUpdateAnimation(symbol) : createLockAnimation(symbol)
				));
				
				//move from _lock to locked symbols right away 
				lockedSymbols.put(slot, symbol);
				_lock.remove(slot);
				
				hasAnimation = true; 
			} 
		}
		if (hasAnimation) {
			Animation ia = new ImpatientSequence(
					lockAnimationGroup,
					new Animation.Action(callback)
			);
			// Kept so stopLockAnimation can halt this reel's animation and so the forced
			// animateLockedSymbols can wait for it; a second stop of the same reel replaces the
			// entry.
			reelLockAnimations.put(reelIndex, ia);
			ia.start();
			if (lockSound != null && !skipSound) {
				lockSound.play();
				skipSound = true;
				// The flag is reset on the next run of the loop, so reels that stop in the same
				// frame share one lock sound while later reels play their own.
				Project.runLater(new Runnable() {
					@Override
					public void run() {
						skipSound = false;
					}
				});
			}
		} else if (callback != null) {
			callback.run();
		}
	}
	
	/**
	 * Forced animate locked symbols. If there is a group symbols transformation then need to show locked symbols at the same time
	 * @param callback
	 * 		run when the lock animations are finished
	 */
	public void animateLockedSymbols(Runnable callback){
		// With per-reel locking the pending symbols were already handled on reel stop, so this
		// only waits for those animations instead of building new ones.
		if (cfg.getLockedSymbolsConfig().isLockOnReelStop()) {
			//if already a single locked symbols for reels have done some animation execute callback
			if (callback != null){
				if (!reelLockAnimations.isEmpty()) {
					// The handler fires its finish once per animation beyond the count given, so
					// size() - 1 makes the callback run after every reel animation has ended or
					// been counted as ended.
					DelayedHandler dh = new DelayedHandler(reelLockAnimations.size() - 1) {
						@Override
						public void onFinish() {
							callback.run();
						}
					};
					// Animations that already finished count down immediately via run(), so a mix
					// of running and finished reel animations still reaches the callback exactly
					// once.
					for (Animation a : reelLockAnimations.values()) {
						if (a.isAnimating()) {
							a.setAnimationHandler(dh);
						} else {
							dh.run();
						}
					}
				} else {
					callback.run();
				}
			}
			return;
		}
		
		// Stopping first restores any symbols hidden by a previous animation before the new group
		// hides them again.
		stopLockAnimation();
		
		if (!hasLockAnimation()) {
			if (callback != null) {
				callback.run();
			}
			return;
		}

		Animation.Group lockAnimationGroup = new Animation.Group();
		if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
			lockAnimationGroup.add(new Animation.Action() {
				@Override
				public void run() {
					for (LockedSymbol symbol : lockedSymbols.values()) {
						hideSymbolImage(symbol, false);
						reelsController.replaceSymbol(symbol.slot, symbol.id);
					}
				}
			});
		}
		
		int i = 0;
		Sound lockSound = null;
		for (LockedSymbol symbol : _lock.values()) {
			
			lockSound = getLockSound(symbol, lockSound);
			
			lockAnimationGroup.add(new Animation.Sequence(
					new Animation.Delay(cfg.getLockedSymbolsConfig().getDelayBetweenLock() * i++),
					lockedSymbols.containsKey(symbol.slot) ? createUpdateAnimation(symbol) : createLockAnimation(symbol)
			));
		}

		// Pending symbols are committed before the animation starts, so stopping it midway still
		// leaves them recorded as locked.
		lockedSymbols.putAll(_lock);
		_lock.clear();
		
		// Plain Sequence here, unlike the per-reel ImpatientSequence, so the callback waits for
		// the whole group.
		lockAnimation = new Animation.Sequence(
				lockAnimationGroup,
				new Animation.Action(callback)
		);
		lockAnimation.start();

		if (lockSound != null) {
			lockSound.play();
		}
	}


	/**
	 * Shows locked symbols without animation
	 */
	public void showLockedSymbols() {
		stopLockAnimation();
		
		if (!hasLockAnimation()) {
			return;
		}
		
		if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
			for (LockedSymbol symbol : lockedSymbols.values()) {
				hideSymbolImage(symbol, false);
				reelsController.replaceSymbol(symbol.slot, symbol.id);
			}
		}
				
		for (LockedSymbol symbol : _lock.values()) {
			if (lockedSymbols.containsKey(symbol.slot)) {
				// An already locked slot has an old highlight widget; it is removed so
				// showSymbolImage creates a fresh one for the new symbol.
				hideSymbolImage(symbol, true);
			}			
			if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
				reelsController.replaceSymbol(symbol.slot, symbol.id);
			} else {
				showSymbolImage(symbol);
			}
		}
		
		lockedSymbols.putAll(_lock);
		_lock.clear();
	}
	
	/**
	 * Called on spin start: applies pending locks and unlocks the symbols which have no remaining rounds,
	 * animating their unlock.
	 */
	public void animateUnlockedSymbols() {
		stopLockAnimation();
		
		if (!_lock.isEmpty()) {
			// pending locks are applied without animation
			for (LockedSymbol symbol : _lock.values()) {
				if (lockedSymbols.containsKey(symbol.slot)) {
					hideSymbolImage(symbol, true);
				}
				showSymbolImage(symbol);
			}
			lockedSymbols.putAll(_lock);
			_lock.clear();
		}
		
		if (lockedSymbols.isEmpty()) {
			return;
		}

		Animation.Group rollbackAnimation = new Animation.Group();
		int i = 0;
		Iterator<Slot> it = lockedSymbols.keySet().iterator();
		while (it.hasNext()) {
			LockedSymbol symbol = lockedSymbols.get(it.next());
			// Zero means no rounds left; this includes symbols set by unlockSymbol and symbols
			// whose count reached zero in prepareNextRound.
			if (symbol.getRemained() == 0) {
				if (cfg.getLockedSymbolsConfig().isSpinWithReel()) {
					// With spin-with-reel the locked id stays on the reel and spins away with it,
					// so no unlock animation is added.
					hideSymbolImage(symbol, true);
					reelsController.replaceSymbol(symbol.slot, symbol.id);
				} else {
					if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
						// The reel gets back its original symbol under the unlock animation rather
						// than the locked id.
						reelsController.replaceSymbol(symbol.slot, SlotGame.engine().getDisplay().getOriginalSymbolUIId(symbol.slot));
					} else {
						hideSymbolImage(symbol, true);
					}
					rollbackAnimation.add(new Animation.Sequence(
							new Animation.Delay(cfg.getLockedSymbolsConfig().getDelayBetweenUnlock() * i++),
							createSymbolAnimation(symbol, "unlock")
					));
				}
				// Removed through the iterator so the map can be changed while it is traversed.
				it.remove();
				SlotGame.engine().getDisplay().removeFreezingSymbol(symbol.slot);
			} else {
				if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
					// Symbols kept for more rounds show the original symbol on the spinning reel
					// and only their highlight widget stays visible.
					reelsController.replaceSymbol(symbol.slot, SlotGame.engine().getDisplay().getOriginalSymbolUIId(symbol.slot));
					showSymbolImage(symbol);
				}
			}
		}

		lockAnimation = rollbackAnimation;
		SymbolAnimator.startImmediately(lockAnimation);
	}

	public void stopLockAnimation() {
		lockAnimation.stop();

		if (!reelLockAnimations.isEmpty()) {
			for (Animation animation : reelLockAnimations.values()) {
				// The handler is detached first so stopping does not trigger a callback waiting in
				// the forced animateLockedSymbols.
				animation.setAnimationHandler(null);
				animation.stop();
			}
			reelLockAnimations.clear();
		}
		
		if (!lockedAnimations.isEmpty()) {
			// Every interrupted animated widget is dropped and its locked symbol is put back in
			// its final state, since the finish action that would have done that never runs.
			for (Slot slot : lockedAnimations.keySet()) {
				lockedAnimations.get(slot).removeFromParent();
				LockedSymbol symbol = lockedSymbols.get(slot);
				if (symbol != null) {
					if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
						reelsController.replaceSymbol(symbol.slot, symbol.id);
					} else {
						showSymbolImage(symbol);
					}
				}
			}
			lockedAnimations.clear();
			// Undoes any hideSymbols call made by an animation start action whose matching finish
			// was skipped.
			reelsController.showAllSymbols();
		}
	}

	/**
	 * Clear all locked symbols data
	 * 
	 * @param forceUnlock
	 *            put the locked symbol ids on the reels regardless of the config
	 */
	public void clearLockedSymbols(boolean forceUnlock) {
		if (isDisabled()) {
			return;
		}

		stopLockAnimation();
		
		Iterator<LockedSymbol> it = lockedSymbols.values().iterator();
		while (it.hasNext()) {
			LockedSymbol symbol = it.next();
			
			// Forcing leaves the locked ids on the reels; otherwise, with replacement on, the
			// original symbols are restored.
			if (forceUnlock) {
				reelsController.replaceSymbol(symbol.slot, symbol.id);
			} else if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
				reelsController.replaceSymbol(symbol.slot, SlotGame.engine().getDisplay().getOriginalSymbolUIId(symbol.slot));
			}
			hideSymbolImage(symbol, true);
		}

		lockedSymbols.clear();
		_lock.clear();
		// Keeps the display's freeze list consistent with the now empty lockedSymbols and _lock.
		SlotGame.engine().getDisplay().clearFreezingSymbols();
	}

	/**
	 * Override this method to return a symbol's specific animation in any way you need.
	 * @param symbol
	 * 		contains all the needed symbol's parameters (slot, id, remained)
	 * @param animationName
	 * 		name of the animation, e.g. "lock" or "unlock"
	 * @return 
	 * 		generated symbol's widget with the symbol animation, or null if there is none.
	 */
	protected Widget createAnimatedWidget(LockedSymbol symbol, String animationName) {
	    Widget animation = null;

		SymbolAnimations symbolConfig = SlotGame.config().getSymbolAnimations().get(symbol.id);
		if (symbolConfig != null) {
			
			SymbolAnimations.Entry config = symbolConfig.get(animationName);
			if (config != null) {
				// The result of this first call is not used; the widget used is taken from the
				// second call.
				symbolAnimator.getSymbolAnimation(symbol.id, config);
				animation = symbolAnimator.getSymbolAnimation(symbol.id, config);
				
				SymbolAnimations.Entry transformedConfig = symbolAnimator.getConfig(animation, config);
				// The placement in front or behind uses the config transformed for this widget,
				// not the raw entry.
				symbolAnimator.addToScene(animation, symbol.slot, transformedConfig.isFront());				
			}
		}
		
		return animation;
	}
	
	protected Widget createSymbolImage(LockedSymbol symbol) {
		Widget symbolImage = symbolAnimator.getSymbolHighlighting(symbol.slot);
		// Created hidden; showSymbolImage makes it visible by starting its animations.
		symbolImage.setVisible(false);
		symbolAnimator.addToScene(symbolImage, symbol.slot, false);
		return symbolImage;
	}
	
	/**
	 * Shows a symbol's highlighting widget to make the symbol more visible
	 * 
	 * @param symbol
	 * 		LockedSymbol bean with id, slot, remained fields
	 */
	protected void showSymbolImage(LockedSymbol symbol) {
		Widget symbolImage = lockedWidgets.get(symbol.slot);
		if (symbolImage == null) {
			lockedWidgets.put(symbol.slot, symbolImage = createSymbolImage(symbol));
		}

		// Reuses an existing widget for the slot, so calling this repeatedly does not stack
		// highlights.
		SymbolAnimator.startAnimations(symbolImage);
	}
	
	/**
	 * Hides the highlight widget for the symbol.
	 * 
	 * @param symbol
	 * 		LockedSymbol bean with id, slot, remained fields
	 * @param remove
	 * 		remove the highlighting widget from the scene
	 */
	protected void hideSymbolImage(LockedSymbol symbol, boolean remove) {
		Widget symbolImage = lockedWidgets.get(symbol.slot);
		if (symbolImage != null) {
			// Without remove the widget stays in the scene and in lockedWidgets, so a later show
			// reuses it.
			SymbolAnimator.stopAnimations(symbolImage);

			if (remove) {
				symbolImage.removeFromParent();
				lockedWidgets.remove(symbol.slot);
			}
		}
	}

	/**
	 * Creates an animation to be played on the "update" action for an already locked symbol
	 * 
	 * @param symbol
	 * 		LockedSymbol bean with id, slot, remained fields
	 */
	protected Animation createUpdateAnimation(final LockedSymbol symbol) {
		return new Animation.Sequence(
				new Animation.Action() {
					@Override
					public void run() {
						// The old highlight is removed and the original symbol restored before the
						// new lock animation plays over it.
						hideSymbolImage(symbol, true);
						
						if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
							reelsController.replaceSymbol(symbol.slot, SlotGame.engine().getDisplay().getOriginalSymbolUIId(symbol.slot));
						}
					}
				},
				createLockAnimation(symbol)
		);
	}
	
	/**
	 * Creates an animation to be played on the "lock" action for a symbol with the symbol id
	 * 
	 * @param symbol
	 * 		LockedSymbol bean with id, slot, remained fields
	 */
	protected Animation createLockAnimation(final LockedSymbol symbol) {
		Animation.Sequence lockAnimation = new Animation.Sequence(
				createSymbolAnimation(symbol, "lock")
		);
		if (cfg.getLockedSymbolsConfig().isReplaceReelSymbols()) {
			lockAnimation.add(new Animation.Action() {
				@Override
				public void run() {
					reelsController.replaceSymbol(symbol.slot, symbol.id);
				}
			});
		} else {
			// The widget is created when the animation is built unless the slot already has one,
			// but it is shown only after the lock animation ends.
			if (!lockedWidgets.containsKey(symbol.slot)) lockedWidgets.put(symbol.slot, createSymbolImage(symbol));
			lockAnimation.add(new Animation.Action() {
				@Override
				public void run() {
					showSymbolImage(symbol);
				}
			});
		}
		return lockAnimation;
	}

	/**
	 * Creation an animation to be played for a symbol generated with SymbolAnimator for a locked symbol
	 * 
	 * @param symbol
	 * 		LockedSymbol bean with id, slot, remained fields
	 * @return 
	 * 		generated animation as a sequence of Action/Animation to be run.
	 */
	protected Animation createSymbolAnimation(final LockedSymbol symbol, final String action) {
		Animation.Sequence animationSequence = new Animation.Sequence();
		
		final Widget animated = createAnimatedWidget(symbol, action);
		if (animated != null) {
			// Registered so stopLockAnimation can remove it if the sequence is interrupted; a
			// second animation for the same slot overwrites the earlier entry.
			lockedAnimations.put(symbol.slot, animated);
			
			final SymbolAnimations.Entry animCfg = symbolAnimator.getConfig(animated, null);

			//the reel symbol is hidden while the animation plays if the config requires it
			Animation.Action start = new Animation.Action() {
				@Override
				public void run() {
					animated.setVisible(true);
					
					if (symbolAnimator.isNeedHideSymbol(animCfg)) {
						reelsController.hideSymbols(Collections.singleton(symbol.slot));
					}
				}
			};
			
			animationSequence.add(start);
			animationSequence.add(animated.getTweenAnimation().createAnimation(animated));
			
			Animation.Action finish = new Animation.Action() {
				@Override
				public void run() {
					if (symbolAnimator.isNeedHideSymbol(animCfg)) {
						reelsController.showSymbols(Collections.singleton(symbol.slot));
					}
					animated.setVisible(false);
				}
			};
			animationSequence.add(finish);
		}
		
		// When the symbol has no animation for this action the sequence is empty and completes at
		// once.
		return animationSequence;
	}

	/**
	 * Define a sound to be played on lock.
	 * 
	 * @param symbol
	 * 		LockedSymbol symbol information
	 * @param lockSound
	 * 		Sound sound to be played. 
	 * @return
	 * 		If locked symbol has no sound defined returns current sound if any or null.
	 */
	protected Sound getLockSound(LockedSymbol symbol, Sound lockSound) {
		SymbolSound symbolSound = SlotGame.soundResolver().getSymbolSound(symbol.id);
		// A later symbol with a sound overrides an earlier one, so the last locked symbol with a
		// sound decides what is played.
		if (symbolSound != null) {
			lockSound = symbolSound.getLockSound();
		}
		
		return lockSound;
	}

	public static class LockedSymbol {
		private Slot slot;
		private int id;
		private int remained;

		public LockedSymbol(Slot slot, int id, int remained) {
			this.slot = slot;
			this.id = id;
			this.remained = remained;
		}
		
		public Slot getSlot() {
			return slot;
		}
		
		public int getId() {
			return id;
		}
		
		public int getRemained() {
			return remained;
		}
	}
}
