/*
 * Registers this slot variant's parts with the framework when the module is initialised. It
 * registers a win animator, a sound, two tweens, nine widget types, a configuration object and a
 * win-level class. It also registers three Provider factories that pick the lines, symbol-animator
 * and reels controllers. Each factory reads configuration only when its get() runs, not while
 * init() runs, so its choice follows whatever configuration is loaded by then. requires() names
 * SlotGameModule as this module's one dependency.
 */
package com.bralevo.ngm.games.common4.uacu;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.utils.Provider;
import com.bralevo.ngm.games.common4.slot.SlotGameModule;
import com.bralevo.ngm.games.common4.slot.model.config.SlotConfigurationParser;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.animation.CascadeSymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.TVReelsController;
import com.bralevo.ngm.games.common4.uacu.animation.win.UACUWinAnimator;
import com.bralevo.ngm.games.common4.uacu.animation.win.widgets.UACULineWinPanel;
import com.bralevo.ngm.games.common4.uacu.audio.DeferredStop;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUConfiguration;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUWinLevel;
import com.bralevo.ngm.games.common4.uacu.ui.animation.UACUSymbolAnimator;
import com.bralevo.ngm.games.common4.uacu.ui.animation.tween.CopyText;
import com.bralevo.ngm.games.common4.uacu.ui.animation.tween.UACUTweenTickup;
import com.bralevo.ngm.games.common4.uacu.ui.controller.CollapseReelsController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACUCascadeReelsController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACUImageLineController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACULinesController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACUReelsController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACUSideButtonsController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.DynamicImageLinesController;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.DynamicLinesController;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.UACUCascadeReel;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.UACUSideButton;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.UACUWinPanel;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.WinLabel;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.debug.CascadeReelsConfigSection;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic.DynamicWinlineImageWidget;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic.DynamicWinlineSpriteWidget;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.winlines.DynamicWinlines;
import com.bralevo.ngm.uicore.UICoreModule;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Widgets;

import java.util.Arrays;
import java.util.List;

/**
 * UACU base module
 */
public class UACUModule extends UICoreModule {

    @Override
    public void init() {
        // The win animator is registered by class, not through a Provider, so no configuration is
        // read to choose it.
        UIComponentsProvider.registerWinAnimator(UACUWinAnimator.class);
        // The choice is made in a fixed order. The dynamic-winlines flag is checked first and, if
        // set, G2D surface support picks the image or the plain dynamic controller. Otherwise an
        // image symbol frame picks UACUImageLineController, and anything else gets
        // UACULinesController. For example, dynamic winlines without surface support give
        // DynamicLinesController, whatever the symbol frame is.
        UIComponentsProvider.registerLinesController(new Provider<ILinesController>() {
            @Override
            public ILinesController get() {
                if (SlotGame.config(UACUConfiguration.class).isDynamicWinlines()) {
                    // With dynamic winlines on, surface support alone decides between the two
                    // dynamic controllers; the symbol frame check below is never reached.
                    if (G2D.isSurfaceSupported()) {
                        return new DynamicImageLinesController();
                    } else {
                        return new DynamicLinesController();
                    }
                }
                if (SlotGame.config().getAnimationsConfig().getSymbolFrame().isImage()) {
                    return new UACUImageLineController();
                }
                return new UACULinesController();
            }
        });
        UIComponentsProvider.registerSideButtonsController(UACUSideButtonsController.class);
        // Cascade reels get the framework's CascadeSymbolAnimator; every other reel type falls to
        // the default branch and gets UACUSymbolAnimator.
        UIComponentsProvider.registerSymbolAnimator(new Provider<SymbolAnimator>() {
            @Override
            public SymbolAnimator get() {
                switch (SlotGame.config().getReelsConfig().getType()) {
                    case CASCADE:
                        return new CascadeSymbolAnimator();
                    default:
                        return new UACUSymbolAnimator();
                }
            }
        });
        UIComponentsProvider.registerReelsController(new Provider<IReelsController>() {
            @Override
            public IReelsController get() {
                // The configuration is null-checked here before use. Collapsing behaviour takes
                // priority over the reel type, so cascade or TV reels with collapsing behaviour on
                // still get CollapseReelsController.
                UACUConfiguration cfg = GameContext.config(UACUConfiguration.class);
                if (cfg != null && cfg.isCollapsingBehavior()) {
                    return new CollapseReelsController();
                }
                // Reached only when collapsing behaviour is off or no UACU configuration is found;
                // reel types other than CASCADE and TV get UACUReelsController.
                switch (SlotGame.config().getReelsConfig().getType()) {
                    case CASCADE:
                        return new UACUCascadeReelsController();
                    case TV:
                        return new TVReelsController();
                    default:
                        return new UACUReelsController();
                }
            }
        });
        // The sound class is registered under the name "deferred-stop", so configuration can refer
        // to it by that name.
        Audio.registerSound("deferred-stop", DeferredStop.class);
        // Overriding is switched on before the tween registrations, and again for widgets, so
        // these names may take the place of entries that are already registered.
        Animations.allowOverride(true);
        Animations.registerTween("copy-text", CopyText.class);
        Animations.registerTween("win-tickup", UACUTweenTickup.class);
        Widgets.allowOverride(true);
        Widgets.register("win-panel", UACUWinPanel.class);
        Widgets.register("line-win", UACULineWinPanel.class);
        Widgets.register("win-label", WinLabel.class);
        Widgets.register("side-button", UACUSideButton.class);
        Widgets.register("cascade-reel", UACUCascadeReel.class);
        Widgets.register("dynamic-winlines", DynamicWinlines.class);
        Widgets.register("dynamic-winline-image", DynamicWinlineImageWidget.class);
        Widgets.register("dynamic-winline-sprite", DynamicWinlineSpriteWidget.class);
        Widgets.register("cascade-reels-config", CascadeReelsConfigSection.class);
        // A fresh UACUConfiguration is stored while init() runs; the providers above read it
        // later, when their get() is called.
        GameContext.setConfig(UACUConfiguration.class, new UACUConfiguration());
        SlotConfigurationParser.registerWinLevel(UACUWinLevel.class);
    }

    @Override
    public List<Class<? extends UICoreModule>> requires() {
        // SlotGameModule is declared as this module's one dependency.
        return Arrays.asList(SlotGameModule.class);
    }
}
