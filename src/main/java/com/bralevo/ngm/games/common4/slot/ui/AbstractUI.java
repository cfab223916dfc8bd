/*
 * Builds the slot game's UI from the main view. It obtains its controllers, animators and sound
 * helper from UIComponentsProvider and initializes each with the view. It then hands most UI
 * events, such as spin start and end, control enabling, layout and spin results, to a
 * UIStateHandlers instance. It listens for game reset and stage resize: a reset cleans up the
 * handler and detaches the resize listener, and a resize marks the layout as needing an update.
 * Layout work is deferred until layout() is called, and runs at most once per request.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.GameResetEvent;
import com.bralevo.ngm.games.common4.core.model.Serializer;
import com.bralevo.ngm.games.common4.core.ui.widgets.ConfirmPopup;
import com.bralevo.ngm.games.common4.slot.audio.SoundHelper;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.state.GameState;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesSliderController;
import com.bralevo.ngm.games.common4.slot.ui.controller.ReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SideButtonsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SymbolsTransformation;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.utils.SymbolsBlurGenerator;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.properties.Point2DProperty;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.concurrent.Handler;

public abstract class AbstractUI implements IUserInterface {

	protected Region reelsOverlay;

	protected IBaseMainView view;

	protected GameState gameState;

	protected ILinesController linesController;
	protected SideButtonsController sideButtons;
	protected LinesSliderController linesSliders;
	protected SymbolAnimator symbolAnimator;
	protected IReelsController reelsController;
	protected SymbolsTransformation symbolsTransformation;
	protected SyncTickupLoop syncTickupLoop;

	protected UIStateHandler uiHandler;

	protected SoundHelper soundHelper;

	/**
	 * Kept in a field so reset can remove the exact listener that init added.
	 */
	protected InvalidationListener<Point2DProperty> stageSizeListener;

	/**
	 * Starts true because no spin is in progress before the first spinStarted.
	 */
	protected boolean spinFinished = true;

	/**
	 * Starts true so the first layout call applies a layout even before any resize.
	 */
	protected boolean needUpdateLayout = true;
	protected ISpinResult spinResult;

	public AbstractUI() {

	}

	@Override
	public void init(IBaseMainView view) {
		// Set first because initUIComponent passes this view to each component's initialize.
		this.view = view;
		reelsOverlay = view.reelsOverlay();

		gameState = SlotGame.state();
		soundHelper = UIComponentsProvider.createSoundHelper();

		// Order matters: side buttons need the lines controller, the reels controller needs the
		// symbol animator, and the symbols transformation reads both symbolAnimator and
		// reelsController from fields.
		linesController = createLinesController();
		sideButtons = createSBController(linesController);
		linesSliders = createLinesSliderController();
		symbolAnimator = createSymbolAnimator();
		reelsController = createReelsController(symbolAnimator);
		symbolsTransformation = createSymbolsTransformation();
		// Built through the generic component registry by name, so whatever is registered as
		// "sync-tickup-loop" must be a SyncTickupLoop or the cast fails.
		syncTickupLoop = initUIComponent((SyncTickupLoop) UIComponentsProvider.createUIComponent("sync-tickup-loop"));

		initSymbolsBlur();

		GameContext.addDisposableHandler(GameResetEvent.class, new Handler<GameResetEvent>() {
			@Override
			public void handle(GameResetEvent event) {
				AbstractUI.this.reset();
			}
		});

		stageSizeListener = new InvalidationListener<Point2DProperty>() {
			@Override
			public void invalidated(Point2DProperty observable) {
				AbstractUI.this.requestLayout();
			}
		};
		Stage.sizeProperty().addListener(stageSizeListener);

		// The state handler is built directly here, not through UIComponentsProvider, after every
		// component exists so that init(this) can reach them.
		uiHandler = new UIStateHandlers();
		uiHandler.init(this);
	}

	protected void initSymbolsBlur() {
		// Blurred symbols are generated only when the reels config enables dynamic blur.
		if (SlotGame.config().getReelsConfig().isDynamicBlur()) {
			new SymbolsBlurGenerator().generateSymbolsBlur(SlotGame.config().getReelsConfig().getBlur());
		}
	}

	@Override
	public void prepare() {
		uiHandler.prepare();
	}

	@Override
	public void restoreBrokenGame() {
		uiHandler.restoreBrokenGame();
	}

	@Override
	public void enableUserControls(boolean value) {
		SlotGame.cp().setMenuState(null, value);
		// During a free spin bonus the side buttons and line sliders keep their state; the menu
		// and the state handler are still updated.
		if (!gameState.isFSBonus()) {
			sideButtons.setDisabled(!value);
			linesSliders.setDisabled(!value);
		}
		uiHandler.enableUserControls(value);
	}

	@Override
	public void setReelsOverlayColor(Integer color) {
		// A null color clears the background. It is set on the overlay region if the view has one,
		// and otherwise on the foreground of every reel.
		Background background = color == null ? null : new Background(color);
		if (reelsOverlay != null) {
			reelsOverlay.setBackground(background);
		} else {
			for (AbstractReel r : view.reels()) {
				r.setForeground(background);
			}
		}
	}

	@Override
	public void spinStarted() {
		// The flag is set before delegating, so the handler already sees the new isSpinFinished
		// value; spinFinised and spinCanceled do the same.
		spinFinished = false;
		uiHandler.spinStarted();
	}

	@Override
	public void spinFinised(Runnable finishedCallback) {
		spinFinished = true;
		uiHandler.spinFinised(finishedCallback);
	}

	@Override
	public void spinCanceled() {
		spinFinished = true;
		uiHandler.spinCanceled();
	}

	@Override
	public boolean isSpinFinished() {
		return spinFinished;
	}

	@Override
	public void updateButtonsOnAutoplayStop() {
		this.uiHandler.updateButtonsOnAutoplayStop();
	}

	@Override
	public IBaseMainView getView() {
		return view;
	}

	@Override
	public ConfirmPopup getConfirmPopup() {
		return view.confirmPopup();
	}

	@Override
	public SoundHelper getSoundHelper() {
		return soundHelper;
	}

	@Override
	public ILinesController getLinesController() {
		return linesController;
	}

	@Override
	public SideButtonsController getSideButtons() {
		return sideButtons;
	}

	@Override
	public LinesSliderController getLinesSliders() {
		return linesSliders;
	}

	@Override
	public SymbolAnimator getSymbolAnimator() {
		return symbolAnimator;
	}

	@Override
	public IReelsController getReelsController() {
		return reelsController;
	}

	@Override
	public Serializer getSerializer() {
		return null;
	}

	@Override
	public SymbolsTransformation getSymbolsTransformation() {
		return symbolsTransformation;
	}

	@Override
	public void setSpinResult(ISpinResult spinResult) {
		this.spinResult = spinResult;
		uiHandler.setSpinResult(spinResult);
	}

	protected SymbolAnimator createSymbolAnimator() {
		return initUIComponent((SymbolAnimator) UIComponentsProvider.createSymbolAnimator());
	}

	/**
	 * Only a ReelsController receives the animator; other IReelsController implementations are
	 * returned without it.
	 */
	protected IReelsController createReelsController(SymbolAnimator animator) {
		IReelsController controller = initUIComponent(UIComponentsProvider.<IReelsController>createReelsController());
		if (controller instanceof ReelsController) {
			((ReelsController) controller).setSymbolAnimator(animator);
		}
		return controller;
	}

	/**
	 * Depends on init having already set symbolAnimator and reelsController.
	 */
	protected SymbolsTransformation createSymbolsTransformation() {
		SymbolsTransformation transformation = (SymbolsTransformation) initUIComponent(UIComponentsProvider.createSymbolsTransformation());
		transformation.setSymbolAnimator(symbolAnimator);
		transformation.setReelsController(reelsController);
		return transformation;
	}

	protected SideButtonsController createSBController(ILinesController linesController) {
		SideButtonsController controller = (SideButtonsController) initUIComponent(UIComponentsProvider.createSideButtonsController());
		controller.setLines(linesController);
		return controller;
	}

	protected LinesSliderController createLinesSliderController() {
		return (LinesSliderController) initUIComponent(UIComponentsProvider.createLinesSliderController());
	}

	protected ILinesController createLinesController() {
		return initUIComponent(UIComponentsProvider.<ILinesController>createLinesController());
	}

	/**
	 * Returns the same component so creation and initialization fit in one expression.
	 */
	protected <T extends UIComponent> T initUIComponent(T component) {
		component.initialize(view);
		return component;
	}

	/**
	 * Called from the GameResetEvent handler added in init.
	 */
	protected void reset() {
		uiHandler.cleanup();

		if (stageSizeListener != null) {
			Stage.sizeProperty().removeListener(stageSizeListener);
		}
	}

	@Override
	public void requestLayout() {
		// Only marks layout as needed; several requests before the next layout call lead to a
		// single applyLayout.
		needUpdateLayout = true;
		uiHandler.requestLayout();
	}

	@Override
	public void layout() {
		if (needUpdateLayout) {
			// The flag is cleared before applying, so a request made during applyLayout schedules
			// another pass.
			needUpdateLayout = false;
			applyLayout();
		}
	}

	protected void applyLayout() {
		uiHandler.applyLayout();
	}

}
