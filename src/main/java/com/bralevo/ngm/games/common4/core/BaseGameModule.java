/*
 * Registers the game layer's widget, layout, interpolator, tween, sound and scene types with the
 * UI core's static registries when init runs. Each call binds a string key to a class or a
 * prebuilt instance, and that key is the name the registry can later resolve. The audio classes in
 * this document, such as Smooth and SmoothEnding, are reachable under the keys given here. The
 * class keeps no state of its own; every effect lands in Widgets, Animations, Audio or Scenes.
 */
package com.bralevo.ngm.games.common4.core;

import com.bralevo.ngm.games.common4.core.audio.CrossLoop;
import com.bralevo.ngm.games.common4.core.audio.Loop;
import com.bralevo.ngm.games.common4.core.audio.Smooth;
import com.bralevo.ngm.games.common4.core.audio.SmoothEnding;
import com.bralevo.ngm.games.common4.core.audio.SoundList;
import com.bralevo.ngm.games.common4.core.audio.SoundPool;
import com.bralevo.ngm.games.common4.core.audio.Soundtrack;
import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;
import com.bralevo.ngm.games.common4.core.ui.FullScreenListener;
import com.bralevo.ngm.games.common4.core.ui.animation.interp.BounceN;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.AbsToLocal;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.CustomDuration;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.IfWidgetProps;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.LocalToAbs;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.ManageSpriteParticles;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.ManageTweenAnimation;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SetConfig;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SetProps;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SetState;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SetWidget;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.ShiftBackgroundAnimation;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SlideAbs;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.SyncTickup;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenAnchor;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenAnchorOrientable;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenAsync;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenMove;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenResize;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenSound;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTickup;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTrackable;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.VportPathTranslate;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.VportTranslate;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.WidgetTweenAnimation;
import com.bralevo.ngm.games.common4.core.ui.animation.widget.SpritesGroup;
import com.bralevo.ngm.games.common4.core.ui.debug.DebugInterpRow;
import com.bralevo.ngm.games.common4.core.ui.debug.InterpSelectScene;
import com.bralevo.ngm.games.common4.core.ui.debug.InterpSelectView;
import com.bralevo.ngm.games.common4.core.ui.debug.InterpSelector;
import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.games.common4.core.ui.layout.AttachToEdgeLayout;
import com.bralevo.ngm.games.common4.core.ui.layout.CenterHBoxLayout;
import com.bralevo.ngm.games.common4.core.ui.layout.CenterVBoxLayout;
import com.bralevo.ngm.games.common4.core.ui.widgets.AnchorExPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.AttachToEdgePanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.CircularProgressBar;
import com.bralevo.ngm.games.common4.core.ui.widgets.CompositeButton;
import com.bralevo.ngm.games.common4.core.ui.widgets.ConfirmPopup;
import com.bralevo.ngm.games.common4.core.ui.widgets.Dropdown;
import com.bralevo.ngm.games.common4.core.ui.widgets.DropdownGroup;
import com.bralevo.ngm.games.common4.core.ui.widgets.InfoPopup;
import com.bralevo.ngm.games.common4.core.ui.widgets.InteractionPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.InterpGraph;
import com.bralevo.ngm.games.common4.core.ui.widgets.MultistateButton;
import com.bralevo.ngm.games.common4.core.ui.widgets.MusicalButton;
import com.bralevo.ngm.games.common4.core.ui.widgets.OverlayPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.ProgressBar;
import com.bralevo.ngm.games.common4.core.ui.widgets.ReversePanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.ExpandingPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.ScrollBar;
import com.bralevo.ngm.games.common4.core.ui.widgets.ScrollPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.SelectList;
import com.bralevo.ngm.games.common4.core.ui.widgets.SelectTable;
import com.bralevo.ngm.games.common4.core.ui.widgets.SliderBar;
import com.bralevo.ngm.games.common4.core.ui.widgets.StackAbsPanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.TogglePanel;
import com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel;
import com.bralevo.ngm.uicore.UICoreModule;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Widgets;

/**
 * Only init is overridden, so all other module behaviour comes from UICoreModule.
 */
public class BaseGameModule extends UICoreModule {

	/**
	 * Nothing is registered at construction, so none of the keys below exist until init has run.
	 */
	@Override
	public void init() {
		// The key is chosen freely rather than taken from the class name, e.g. 'reversable' maps
		// to ReversePanel and 'cbutton' to CompositeButton.
		Widgets.register("anchor-ex", AnchorExPanel.class);
		Widgets.register("attach-to-edge", AttachToEdgePanel.class);
		Widgets.register("stack-abs", StackAbsPanel.class);
		Widgets.register("slider-bar", SliderBar.class);
		Widgets.register("progress-bar", ProgressBar.class);
		Widgets.register("circular-progress", CircularProgressBar.class);
		Widgets.register("select-table", SelectTable.class);
		Widgets.register("select-list", SelectList.class);
		Widgets.register("reversable", ReversePanel.class);
		Widgets.register("expanding-panel", ExpandingPanel.class);
		Widgets.register("ms-button", MultistateButton.class);
		Widgets.register("confirm-popup", ConfirmPopup.class);
		Widgets.register("info-popup", InfoPopup.class);
		Widgets.register("toggle-panel", TogglePanel.class);
		Widgets.register("custom-message", CustomMessageBox.class);
		Widgets.register("cbutton", CompositeButton.class);
		Widgets.register("mbutton", MusicalButton.class);
		Widgets.register("win-label", WinLabel.class);
		Widgets.register("scroll-panel", ScrollPanel.class);
		Widgets.register("dropdown", Dropdown.class);
		Widgets.register("full-screen-listener", FullScreenListener.class);
		Widgets.register("interaction-panel", InteractionPanel.class);
		Widgets.register("overlay", OverlayPanel.class);
		Widgets.register("interp-graph", InterpGraph.class);
		Widgets.register("scrollbar", ScrollBar.class);

		Widgets.register("sprites-group", SpritesGroup.class);

		// DropdownGroup goes through registerWidgetBundle instead of register, so it is registered
		// by a different method than the single 'dropdown' widget above.
		Widgets.registerWidgetBundle("dropdown-group", DropdownGroup.class);
		// Layouts have their own registry, so 'anchor-ex' and 'attach-to-edge' can be reused here
		// for AnchorExLayout and AttachToEdgeLayout next to the widget panels of the same name.
		Widgets.registerLayout("chbox", CenterHBoxLayout.class);
		Widgets.registerLayout("cvbox", CenterVBoxLayout.class);
		Widgets.registerLayout("anchor-ex", AnchorExLayout.class);
		Widgets.registerLayout("attach-to-edge", AttachToEdgeLayout.class);

		// Interpolators are registered as configured instances. Smooth resolves its
		// 'fade.in.interpolator' and 'fade.out.interpolator' settings through
		// Animations.getInterpolator, so any key below can be named there.
		Animations.registerInterpolator("ease.in.symbol", new Interpolator.Accelerate(1.1f));
		// The out variant uses the same factor, 1.1, as 'ease.in.symbol' and flips it with
		// setReverse(true); the value that call returns is what gets registered. 'ease.out.low'
		// repeats the pattern with 0.8.
		Animations.registerInterpolator("ease.out.symbol", new Interpolator.Accelerate(1.1f).setReverse(true));
		Animations.registerInterpolator("elastic.low", new Interpolator.Elastic(1f, .5f));
		// 'elastic.mid' reuses the ELASTIC_OUT constant instead of building a new Elastic like its
		// two neighbours.
		Animations.registerInterpolator("elastic.mid", Interpolator.ELASTIC_OUT);
		Animations.registerInterpolator("elastic.high", new Interpolator.Elastic(1.1f, 0.22f));
		// 'bounce.n' is the only interpolator registered by class rather than as an instance; the
		// keys after it are fixed BounceN presets.
		Animations.registerInterpolator("bounce.n", BounceN.class);
		// Preset names follow the arguments: the digit is BounceN's first argument (1, 2 or 3),
		// and L pairs with 0.8 while H pairs with 0.2 or 0.3 as the second, e.g. 'bounce.2H' is
		// new BounceN(2, 0.3f).
		Animations.registerInterpolator("bounce.1L", new BounceN(1, 0.8f));
		Animations.registerInterpolator("bounce.1H", new BounceN(1, 0.2f));
		Animations.registerInterpolator("bounce.2L", new BounceN(2, 0.8f));
		Animations.registerInterpolator("bounce.2H", new BounceN(2, 0.3f));
		Animations.registerInterpolator("bounce.3L", new BounceN(3, 0.8f));
		Animations.registerInterpolator("bounce.3H", new BounceN(3, 0.3f));
		Animations.registerInterpolator("ease.in.low", new Interpolator.Accelerate(0.8f));
		Animations.registerInterpolator("ease.out.low", new Interpolator.Accelerate(0.8f).setReverse(true));

		// Unlike interpolators, every tween is registered by class only.
		Animations.registerTween("set-props", SetProps.class);
		Animations.registerTween("set-config", SetConfig.class);
		Animations.registerTween("set-state", SetState.class);
		Animations.registerTween("set-widget", SetWidget.class);
		Animations.registerTween("slide-abs", SlideAbs.class);
		Animations.registerTween("async", TweenAsync.class);
		Animations.registerTween("move", TweenMove.class);
		Animations.registerTween("resize", TweenResize.class);
		Animations.registerTween("sound", TweenSound.class);
		Animations.registerTween("custom-duration", CustomDuration.class);
		Animations.registerTween("win-tickup", TweenTickup.class);
		Animations.registerTween("sync-tickup", SyncTickup.class);
		Animations.registerTween("tween-animation", ManageTweenAnimation.class);
		Animations.registerTween("widget-tween", WidgetTweenAnimation.class);
		Animations.registerTween("manage-particles", ManageSpriteParticles.class);
		Animations.registerTween("anchor", TweenAnchor.class);
		Animations.registerTween("anchor-o", TweenAnchorOrientable.class);
		Animations.registerTween("abs-to-local", AbsToLocal.class);
		Animations.registerTween("local-to-abs", LocalToAbs.class);
		Animations.registerTween("trackable", TweenTrackable.class);
		// Three tweens get camelCase keys and then hyphenated aliases through the tweens type
		// factory, so 'vportTranslate' and 'vport-translate' both name VportTranslate. Each alias
		// is registered right after the key it points to.
		Animations.registerTween("vportTranslate", VportTranslate.class);
		Animations.getTweensTypeFactory().registerAlias("vport-translate", "vportTranslate");
		Animations.registerTween("vportPathTranslate", VportPathTranslate.class);
		Animations.getTweensTypeFactory().registerAlias("vport-path-translate", "vportPathTranslate");
		Animations.registerTween("shiftBackgroundAnimation", ShiftBackgroundAnimation.class);
		Animations.getTweensTypeFactory().registerAlias("shift-background", "shiftBackgroundAnimation");
		Animations.registerTween("if-widget-props", IfWidgetProps.class);

		// 'smooth' and 'smooth-ending' are the Smooth and SmoothEnding classes in this document,
		// and 'list' is SoundList.
		Audio.registerSound("soundtrack", Soundtrack.class);
		Audio.registerSound("cross-loop", CrossLoop.class);
		Audio.registerSound("loop", Loop.class);
		Audio.registerSound("smooth", Smooth.class);
		Audio.registerSound("smooth-ending", SmoothEnding.class);
		Audio.registerSound("list", SoundList.class);
		Audio.registerSound("sound-pool", SoundPool.class);

		// A scene is registered as a scene class paired with its view class, and caching is
		// switched on through the object register returns. The selector widget it goes with is
		// registered on the next line.
		Scenes.register(InterpSelectScene.class, InterpSelectView.class).setCache(true);
		Widgets.register("interp-selector", InterpSelector.class);

		Widgets.register("debug.row.interp", DebugInterpRow.class);
	}

}
