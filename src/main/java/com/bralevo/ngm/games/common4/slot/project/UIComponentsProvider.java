/*
 * Keeps one static registry that maps names to UI component classes or providers, and a second one
 * for UI state handlers. Create calls look up a name and prefer a provider over a class registered
 * under that name. Registering a class drops any provider for that name, so the last registration
 * for a name decides what is built. State handlers are built from their own factory and cached per
 * state until cleanup or destroy. The fixed roles, such as sound helper or reels controller, use
 * private keys, and each role has a matching register and create pair.
 */
package com.bralevo.ngm.games.common4.slot.project;

import com.bralevo.ngm.games.common4.core.utils.Provider;
import com.bralevo.ngm.games.common4.core.utils.SilentTypeFactory;
import com.bralevo.ngm.games.common4.slot.audio.SoundHelper;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.UIComponent;
import com.bralevo.ngm.games.common4.slot.ui.UIStateHandler;
import com.bralevo.ngm.games.common4.slot.ui.animation.SlotSceneAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.AbstractWinAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesSliderController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SideButtonsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SymbolsTransformation;
import com.bralevo.utils.reflection.TypeFactory;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess", "unchecked"})
public class UIComponentsProvider {

	// Typed as Object so one factory can serve every component kind; the generic create methods
	// cast the result to the caller's type.
	private static TypeFactory<Object> componentsFactory = SilentTypeFactory.forClass(Object.class);
	// Checked before componentsFactory in create, so a provider shadows a class registered earlier
	// under the same name.
	private static Map<String, Provider<? extends Object>> providers = new HashMap<>();

	// A handler is cached only after a non-null create, so a state with nothing registered is
	// tried again on each lookup.
	private static TypeFactory<UIStateHandler> uiHandlersFactory = SilentTypeFactory.forClass(UIStateHandler.class);
	private static Map<String, UIStateHandler> uiHandlersCache = new HashMap<>();

	private UIComponentsProvider() {
	}

	// A handler already cached for this state is still returned after a new registration, until
	// cleanup or destroy clears the cache.
	public static <T extends UIStateHandler> void registerUIStateHandler(String state, Class<T> cls) {
		uiHandlersFactory.register(state, cls);
	}

	// The cast is unchecked, so asking for the wrong handler type fails with ClassCastException at
	// the caller's assignment and not here.
	public static <T extends UIStateHandler> T getUIStateHandler(String state) {
		UIStateHandler handler = uiHandlersCache.get(state);
		if (handler == null) {
			handler = uiHandlersFactory.create(state);
			if (handler != null) {
				uiHandlersCache.put(state, handler);
			}
		}
		return (T) handler;
	}

	// Registrations made directly on this factory affect getUIStateHandler in the same way as
	// registerUIStateHandler.
	public static TypeFactory<UIStateHandler> getUiStateHandlersFactory() {
		return uiHandlersFactory;
	}

	// Removing the provider lets a class registered later win over a provider registered earlier
	// under the same name.
	private static <T> void registerClass(String name, Class<T> cls) {
		componentsFactory.register(name, cls);
		providers.remove(name);
	}

	// Leaves any class registration in place; the provider only hides it, and the class is used
	// again after destroy and re-registration.
	private static <T> void registerProvider(String name, Provider<T> provider) {
		providers.put(name, provider);
	}

	// Nothing is cached here, so each call asks the provider or the factory again.
	private static <T> T create(String name) {
		if (providers.containsKey(name)) {
			return (T) providers.get(name).get();
		}
		return (T) componentsFactory.create(name);
	}

	// Names are free-form, for example "sync-tickup-loop" used by AbstractUI; a name equal to a
	// Key constant would share that role's slot.
	public static <T extends UIComponent> void registerUIComponent(String name, Class<T> cls) {
		registerClass(name, cls);
	}

	public static <T extends UIComponent> void registerUIComponent(String name, Provider<T> provider) {
		registerProvider(name, provider);
	}

	public static <T extends UIComponent> T createUIComponent(String name) {
		return create(name);
	}

	// For each role below, the last class or provider registered under its key decides what the
	// matching create method returns.
	public static <T extends IUserInterface> void registerUIHelper(Class<T> cls) {
		registerClass(Key.UI_HELPER, cls);
	}

	public static <T extends IUserInterface> void registerUIHelper(Provider<T> provider) {
		registerProvider(Key.UI_HELPER, provider);
	}

	public static <T extends IUserInterface> T createUIHelper() {
		return create(Key.UI_HELPER);
	}

	public static <T extends SoundHelper> void registerSoundHelper(Class<T> cls) {
		registerClass(Key.SOUND_HELPER, cls);
	}

	public static <T extends SoundHelper> void registerSoundHelper(Provider<T> provider) {
		registerProvider(Key.SOUND_HELPER, provider);
	}

	public static <T extends SoundHelper> T createSoundHelper() {
		return create(Key.SOUND_HELPER);
	}

	public static <T extends AbstractWinAnimator> void registerWinAnimator(Class<T> cls) {
		registerClass(Key.WIN_ANIMATOR, cls);
	}

	public static <T extends AbstractWinAnimator> void registerWinAnimator(Provider<T> provider) {
		registerProvider(Key.WIN_ANIMATOR, provider);
	}

	public static <T extends AbstractWinAnimator> T createWinAnimator() {
		return create(Key.WIN_ANIMATOR);
	}

	public static <T extends WinAnimatorData> void registerWinAnimatorData(Class<T> cls) {
		registerClass(Key.WIN_ANIMATOR_DATA, cls);
	}

	public static <T extends WinAnimatorData> void registerWinAnimatorData(Provider<T> provider) {
		registerProvider(Key.WIN_ANIMATOR_DATA, provider);
	}

	public static <T extends WinAnimatorData> T createWinAnimatorData() {
		return create(Key.WIN_ANIMATOR_DATA);
	}

	public static <T extends ILinesController> void registerLinesController(Class<T> cls) {
		registerClass(Key.LINES_CONTROLLER, cls);
	}

	public static <T extends ILinesController> void registerLinesController(Provider<T> provider) {
		registerProvider(Key.LINES_CONTROLLER, provider);
	}

	public static <T extends ILinesController> T createLinesController() {
		return create(Key.LINES_CONTROLLER);
	}

	public static <T extends SideButtonsController> void registerSideButtonsController(Class<T> cls) {
		registerClass(Key.SIDE_BUTTONS_CONTROLLER, cls);
	}

	public static <T extends SideButtonsController> void registerSideButtonsController(Provider<T> provider) {
		registerProvider(Key.SIDE_BUTTONS_CONTROLLER, provider);
	}

	public static <T extends SideButtonsController> T createSideButtonsController() {
		return create(Key.SIDE_BUTTONS_CONTROLLER);
	}

	public static <T extends LinesSliderController> void registerLinesSliderController(Class<T> cls) {
		registerClass(Key.LINES_SLIDER_CONTROLLER, cls);
	}

	public static <T extends LinesSliderController> void registerLinesSliderController(Provider<T> provider) {
		registerProvider(Key.LINES_SLIDER_CONTROLLER, provider);
	}

	public static <T extends LinesSliderController> T createLinesSliderController() {
		return create(Key.LINES_SLIDER_CONTROLLER);
	}

	public static <T extends SymbolAnimator> void registerSymbolAnimator(Class<T> cls) {
		registerClass(Key.SYMBOL_ANIMATOR, cls);
	}

	public static <T extends SymbolAnimator> void registerSymbolAnimator(Provider<T> provider) {
		registerProvider(Key.SYMBOL_ANIMATOR, provider);
	}

	public static <T extends SymbolAnimator> T createSymbolAnimator() {
		return create(Key.SYMBOL_ANIMATOR);
	}

	public static <T extends IReelsController> void registerReelsController(Class<T> cls) {
		registerClass(Key.REELS_CONTROLLER, cls);
	}

	public static <T extends IReelsController> void registerReelsController(Provider<T> provider) {
		registerProvider(Key.REELS_CONTROLLER, provider);
	}

	public static <T extends IReelsController> T createReelsController() {
		return create(Key.REELS_CONTROLLER);
	}

	public static <T extends SymbolsTransformation> void registerSymbolsTransformation(Class<T> cls) {
		registerClass(Key.SYMBOLS_TRANSFORMATION, cls);
	}

	public static <T extends SymbolsTransformation> void registerSymbolsTransformation(Provider<T> provider) {
		registerProvider(Key.SYMBOLS_TRANSFORMATION, provider);
	}

	public static <T extends SymbolsTransformation> T createSymbolsTransformation() {
		return create(Key.SYMBOLS_TRANSFORMATION);
	}

	public static <T extends SlotSceneAnimator> void registerSceneAnimator(Class<T> cls) {
		registerClass(Key.SCENE_ANIMATOR, cls);
	}

	public static <T extends SlotSceneAnimator> void registerSceneAnimator(Provider<T> provider) {
		registerProvider(Key.SCENE_ANIMATOR, provider);
	}

	public static <T extends SlotSceneAnimator> T createSceneAnimator() {
		return create(Key.SCENE_ANIMATOR);
	}

	// Clears only cached handlers; registrations stay, so the next getUIStateHandler builds fresh
	// instances.
	public static void cleanup() {
		uiHandlersCache.clear();
	}

	// After this, every create has nothing registered until classes or providers are registered
	// again.
	public static void destroy() {
		cleanup();
		uiHandlersFactory.unregisterAll();
		componentsFactory.unregisterAll();
		providers.clear();
	}

	// Kept private, with a double-underscore prefix, so these slots are reached only through the
	// typed register and create methods.
	private interface Key {

		String UI_HELPER = "__ui_helper";
		String SOUND_HELPER = "__sound_helper";
		String WIN_ANIMATOR = "__win_animator";
		String WIN_ANIMATOR_DATA = "__win_animator_data";
		String LINES_CONTROLLER = "__lines_controller";
		String SIDE_BUTTONS_CONTROLLER = "__side_buttons_controller";
		String LINES_SLIDER_CONTROLLER = "__lines_slider_controller";
		String SYMBOL_ANIMATOR = "__symbol_animator";
		String REELS_CONTROLLER = "__reels_controller";
		String SYMBOLS_TRANSFORMATION = "__symbols_transformation";
		String SCENE_ANIMATOR = "__scene_animator";

	}
}
