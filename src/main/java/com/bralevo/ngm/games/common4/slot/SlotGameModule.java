/*
 * Plugs the slot game layer into the UI core module system by filling shared, static registries
 * with implementation classes and factories. requires() names BaseGameModule as the one module
 * this one depends on. init() then registers, in order: the engine producer, UI component and
 * state-handler providers, a debug scene, widgets by tag name, tweens, one sound, feature,
 * calculator and mode types by string key, and two configuration parser hooks. Three of the
 * registrations are anonymous Providers rather than classes, so their implementation is chosen
 * from the game configuration each time get() runs, not while init() runs.
 */
package com.bralevo.ngm.games.common4.slot;

import com.bralevo.ngm.games.common4.core.BaseGameModule;
import com.bralevo.ngm.games.common4.core.utils.Provider;
import com.bralevo.ngm.games.common4.slot.audio.SoundHelper;
import com.bralevo.ngm.games.common4.slot.audio.SyncAmbient;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;
import com.bralevo.ngm.games.common4.slot.model.config.FreeSpinsFeature;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsSpinFeature;
import com.bralevo.ngm.games.common4.slot.model.config.SlotConfigurationParser;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.WavesFeature;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngineProducer;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DefaultWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DisplayFeatureCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DisplayWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.PaylineWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.WavesCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.WayWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.state.AutoplayMode;
import com.bralevo.ngm.games.common4.slot.model.state.BonusMode;
import com.bralevo.ngm.games.common4.slot.model.state.FSBonusMode;
import com.bralevo.ngm.games.common4.slot.model.state.FreeSpinsMode;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinFeatureMode;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinMode;
import com.bralevo.ngm.games.common4.slot.model.state.SlotMode;
import com.bralevo.ngm.games.common4.slot.model.state.WavesMode;
import com.bralevo.ngm.games.common4.slot.project.Features;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.MainAmbient;
import com.bralevo.ngm.games.common4.slot.ui.PromoAreaHandler;
import com.bralevo.ngm.games.common4.slot.ui.RelayoutHandler;
import com.bralevo.ngm.games.common4.slot.ui.SlotRoundHandler;
import com.bralevo.ngm.games.common4.slot.ui.SyncTickupLoop;
import com.bralevo.ngm.games.common4.slot.ui.animation.CascadeSymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.DefaultSceneAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.tween.IfState;
import com.bralevo.ngm.games.common4.slot.ui.animation.tween.ManageWinAnimation;
import com.bralevo.ngm.games.common4.slot.ui.animation.tween.WinAnimationDelay;
import com.bralevo.ngm.games.common4.slot.ui.animation.widget.SymbolImageAnimation;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.ForetellingAnimation;
import com.bralevo.ngm.games.common4.slot.ui.controller.CascadeReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.ImageLinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesSliderController;
import com.bralevo.ngm.games.common4.slot.ui.controller.ReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SideButtonsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SymbolsTransformation;
import com.bralevo.ngm.games.common4.slot.ui.controller.TVReelsController;
import com.bralevo.ngm.games.common4.slot.ui.reel.NearMissSlowdown;
import com.bralevo.ngm.games.common4.slot.ui.reel.ReelsConfigProcessor;
import com.bralevo.ngm.games.common4.slot.ui.stage.DebugConfigScene;
import com.bralevo.ngm.games.common4.slot.ui.view.DebugConfigView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BetControls;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BottomPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.FreeSpinsIntro;
import com.bralevo.ngm.games.common4.slot.ui.widgets.MessagePanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.MoreFreeSpinsIntro;
import com.bralevo.ngm.games.common4.slot.ui.widgets.OutroMessage;
import com.bralevo.ngm.games.common4.slot.ui.widgets.RoundButton;
import com.bralevo.ngm.games.common4.slot.ui.widgets.RoundButtons;
import com.bralevo.ngm.games.common4.slot.ui.widgets.SplashScreen;
import com.bralevo.ngm.games.common4.slot.ui.widgets.TurboPopup;
import com.bralevo.ngm.games.common4.slot.ui.widgets.TweenRoundButton;
import com.bralevo.ngm.games.common4.slot.ui.widgets.TweenWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.WheelSelector;
import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.AnimationsConfigSection;
import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.ReelsConfigSection;
import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.SymbolsBlurConfigSection;
import com.bralevo.ngm.games.common4.slot.ui.widgets.promo.PromoArea;
import com.bralevo.ngm.games.common4.slot.ui.widgets.promo.PromoMessage;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.CascadeReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.TVReelWidget;
import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.SideButton;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.LineWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.uicore.UICoreModule;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.custom.SpinnerInput;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no state of its own; its whole effect is what init() writes into static registries.
 */
public class SlotGameModule extends UICoreModule {

    @Override
    public List<Class<? extends UICoreModule>> requires() {
        return Arrays.<Class<? extends UICoreModule>>asList(BaseGameModule.class);
    }

    @Override
    public void init() {
        SlotEngineProducer.register(SlotEngineProducer.class);

        UIComponentsProvider.registerSoundHelper(SoundHelper.class);
        UIComponentsProvider.registerWinAnimator(WinAnimator.class);
        UIComponentsProvider.registerWinAnimatorData(WinAnimatorData.class);
        // Picks the lines controller from the animations config at call time. When the symbol
        // frame reports isImage() true, get() returns an ImageLinesController; for any other frame
        // it returns a LinesController.
        UIComponentsProvider.registerLinesController(new Provider<ILinesController>() {
            @Override
            public ILinesController get() {
                if (SlotGame.config().getAnimationsConfig().getSymbolFrame().isImage()) {
                    return new ImageLinesController();
                }
                return new LinesController();
            }
        });
        UIComponentsProvider.registerSideButtonsController(SideButtonsController.class);
        UIComponentsProvider.registerLinesSliderController(LinesSliderController.class);
        // Only CASCADE reels get the CascadeSymbolAnimator. TV and every other reels type fall to
        // the plain SymbolAnimator, so a TV layout pairs TVReelsController with the ordinary
        // SymbolAnimator.
        UIComponentsProvider.registerSymbolAnimator(new Provider<SymbolAnimator>() {
            @Override
            public SymbolAnimator get() {
                // An == comparison on the enum tolerates a null type and simply yields
                // SymbolAnimator, unlike the switch in the reels-controller provider below.
                if (SlotGame.config().getReelsConfig().getType() == ReelsConfiguration.ReelsType.CASCADE) {
                    return new CascadeSymbolAnimator();
                } else {
                    return new SymbolAnimator();
                }
            }
        });
        UIComponentsProvider.registerReelsController(new Provider<IReelsController>() {
            @Override
            public IReelsController get() {
                // TV maps to TVReelsController and CASCADE to CascadeReelsController; any other
                // ReelsType, including one added later without a case, takes the default
                // ReelsController. Switching on a null enum value throws a NullPointerException.
                switch (SlotGame.config().getReelsConfig().getType()) {
                    case TV:
                        return new TVReelsController();
                    case CASCADE:
                        return new CascadeReelsController();
                    default:
                        return new ReelsController();
                }
            }
        });
        UIComponentsProvider.registerSymbolsTransformation(SymbolsTransformation.class);
        // Components and state handlers are looked up by these string keys, so renaming a key here
        // breaks whatever refers to it by name.
        UIComponentsProvider.registerUIComponent("sync-tickup-loop", SyncTickupLoop.class);
        UIComponentsProvider.registerUIStateHandler("slot-round-handler", SlotRoundHandler.class);
        UIComponentsProvider.registerUIStateHandler("relayout-handler", RelayoutHandler.class);
        UIComponentsProvider.registerUIComponent("foretelling-animation", ForetellingAnimation.class);
        // NearMissSlowdown is filed under the key constant of ReelsConfigProcessor rather than a
        // key of its own, so it is found under that processor's key.
        UIComponentsProvider.registerUIComponent(ReelsConfigProcessor.KEY, NearMissSlowdown.class);
        // These two handlers use their own class's KEY constant, unlike the literal-string
        // handlers above; changing either constant changes the lookup name.
        UIComponentsProvider.registerUIStateHandler(MainAmbient.KEY, MainAmbient.class);
        UIComponentsProvider.registerUIStateHandler(PromoAreaHandler.KEY, PromoAreaHandler.class);
        UIComponentsProvider.registerSceneAnimator(DefaultSceneAnimator.class);
        // Pairs the debug configuration scene with the view class it uses.
        Scenes.register(DebugConfigScene.class, DebugConfigView.class);

        // Widgets are registered under tag names. A tag may reuse a string from another registry:
        // "line-win" names LineWinPanel here, while the calculator provider maps "line-win" to
        // PaylineWinCalculator. The two entries go to different registry objects.
        Widgets.register("wheel-selector", WheelSelector.class);
        Widgets.register("round-buttons", RoundButtons.class);
        Widgets.register("round-button", RoundButton.class);
        Widgets.register("tween-round-button", TweenRoundButton.class);
        Widgets.register("message-panel", MessagePanel.class);
        Widgets.register("bottom-panel", BottomPanel.class);
        Widgets.register("promo-area", PromoArea.class);
        Widgets.register("promo-message", PromoMessage.class);
        Widgets.register("tween-win-panel", TweenWinPanel.class);
        Widgets.register("bet-controls", BetControls.class);
        // Makes "fsb-info-popup" a second name for the "info-popup" widget instead of registering
        // a class for it; no class named "info-popup" is registered here.
        Widgets.addAlias("fsb-info-popup", "info-popup", false);
        Widgets.register("reel", ReelWidget.class);
        Widgets.register("tv-reel", TVReelWidget.class);
        Widgets.register("cascade-reel", CascadeReel.class);
        Widgets.register("winlines", Winlines.class);
        Widgets.register("line-win", LineWinPanel.class);
        Widgets.register("side-button", SideButton.class);
        Widgets.register("turbo-popup", TurboPopup.class);
        Widgets.register("free-spins-intro", FreeSpinsIntro.class);
        Widgets.register("more-free-spins-intro", MoreFreeSpinsIntro.class);
        Widgets.register("outro-message", OutroMessage.class);
        Widgets.register("symbol-image", SymbolImageAnimation.class);
        // SpinnerInput comes from the UI core's custom widget package but is given a tag in this
        // module's widget set.
        Widgets.register("spinner-input", SpinnerInput.class);
        Widgets.register("splash-screen", SplashScreen.class);
        Widgets.register("reels-config", ReelsConfigSection.class);
        Widgets.register("animations-config", AnimationsConfigSection.class);
        Widgets.register("symbols-blur-config", SymbolsBlurConfigSection.class);

        // Tween names under which the win animation, the win delay and the state check can be
        // referred to by name.
        Animations.registerTween("win-animation", ManageWinAnimation.class);
        Animations.registerTween("win-delay", WinAnimationDelay.class);
        Animations.registerTween("if-state", IfState.class);

        // Registers SyncAmbient as a sound type under a name rather than as one of the fixed cues
        // in SlotSound.
        Audio.registerSound("sync-ambient", SyncAmbient.class);

        // Feature, calculator and mode types each have their own provider, so one key can name a
        // different class in each. "waves" maps to WavesFeature, WavesCalculator and WavesMode,
        // and "free-spins" and "reels-spin" are shared between features and modes in the same way.
        Features.getFeatureProvider().register("feature", Feature.class);
        Features.getFeatureProvider().register("reels-spin", ReelsSpinFeature.class);
        Features.getFeatureProvider().register("free-spins", FreeSpinsFeature.class);
        Features.getFeatureProvider().register("waves", WavesFeature.class);

        // "default" selects DefaultWinCalculator. The line and way calculators sit under
        // "line-win" and "way-win", and "display-win" and "display-feature" map to the two display
        // calculators.
        Features.getCalculatorProvider().register("default", DefaultWinCalculator.class);
        Features.getCalculatorProvider().register("line-win", PaylineWinCalculator.class);
        Features.getCalculatorProvider().register("way-win", WayWinCalculator.class);
        Features.getCalculatorProvider().register("display-win", DisplayWinCalculator.class);
        Features.getCalculatorProvider().register("display-feature", DisplayFeatureCalculator.class);
        Features.getCalculatorProvider().register("waves", WavesCalculator.class);

        Features.getModeProvider().register("slot-mode", SlotMode.class);
        Features.getModeProvider().register("reels-spin", ReelsSpinMode.class);
        Features.getModeProvider().register("autoplay", AutoplayMode.class);
        Features.getModeProvider().register("reels-spin-feature", ReelsSpinFeatureMode.class);
        Features.getModeProvider().register("free-spins", FreeSpinsMode.class);
        // The bonus modes use short keys: "fsb" maps to FSBonusMode and "default-bonus" to
        // BonusMode.
        Features.getModeProvider().register("fsb", FSBonusMode.class);
        Features.getModeProvider().register("default-bonus", BonusMode.class);
        Features.getModeProvider().register("waves", WavesMode.class);

        // Hands the parser the nested WinLevel and Animations classes of SlotGameConfiguration,
        // the types it is told to use for those configuration sections.
        SlotConfigurationParser.registerWinLevel(SlotGameConfiguration.WinLevel.class);
        SlotConfigurationParser.registerAnimations(SlotGameConfiguration.Animations.class);
    }
}
