/*
 * Tests that starting the base game module registers its widget, layout, tween, interpolator,
 * sound and scene types under string keys, and that objects built from JSON config by those keys
 * have the expected class and settings. Every test runs after startModule, so the registries are
 * filled before any lookup. The tickup test also installs a minimal parsed GameConfiguration on
 * GameContext before building its tween. It then drives the engine clock by hand before reading
 * the label.
 */
package com.bralevo.ngm.games.common4.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.Smooth;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.core.ui.animation.interp.BounceN;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTickup;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.VportTranslate;
import com.bralevo.ngm.games.common4.core.ui.layout.CenterHBoxLayout;
import com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Label;

import org.junit.Before;
import org.junit.Test;

/**
 * The engine starts BaseGameModule; the game then builds its widgets and tweens from config by their keys.
 */
public class BaseGameModuleTest {

    /**
     * The module is named by its fully qualified class name, as a string passed to Project.start.
     */
    private static final String MODULE = "com.bralevo.ngm.games.common4.core.BaseGameModule";

    /**
     * Parses JSON text into a JMNode tree and takes its root as an object, the form the factories
     * and parsers below take.
     */
    private static JMObject<JMNode> json(String text) {
        return JMHelper.asObject(JMHelper.parse(text));
    }

    @Before
    public void startModule() {
        // Runs before each test, so every test sees the module's registrations.
        Project.start(MODULE);
    }

    @Test
    public void registersWidgetsTweensInterpolatorsAndSoundsUnderTheirKeys() {
        assertEquals(WinLabel.class, Widgets.getWidgetsTypeFactory().typeClass("win-label"));
        assertEquals(CenterHBoxLayout.class, Widgets.getLayoutsTypeFactory().typeClass("chbox"));
        assertEquals(TweenTickup.class, Animations.getTweensTypeFactory().typeClass("win-tickup"));
        // The hyphenated name is an alias of the camelCase key.
        assertEquals(VportTranslate.class, Animations.getTweensTypeFactory().typeClass("vport-translate"));
        // getInterpolator fetches an interpolator registered under a key, while createInterpolator
        // builds one from a type key; both must yield a BounceN.
        assertTrue(Animations.getInterpolator("bounce.2L") instanceof BounceN);
        assertTrue(Animations.createInterpolator("bounce.n") instanceof BounceN);
        assertEquals(Smooth.class, Audio.getSoundsTypeFactory().typeClass("smooth"));
        assertNotNull(Scenes.getRegistered().get("interp-select-scene"));
    }

    @Test
    public void widgetFromConfigHasTheClassAndPropertiesTheConfigGives() {
        // The "type" key selects the class through the widget factory; the other keys are applied
        // to the new widget as properties.
        Widget widget = Widgets.createAndSetupWidget(json(
                "{\"type\": \"win-label\", \"id\": \"win\", \"width\": 200, \"height\": 40, \"hide-sign\": false}"));

        assertTrue(widget instanceof WinLabel);
        assertEquals("win", widget.getId());
        // The delta of 0 demands an exact match, because width is compared as a floating value.
        assertEquals(200, widget.width(), 0);
        assertFalse(((WinLabel) widget).isHideSign());
    }

    @Test
    public void tickupFromConfigReachesTheWinOnTheDrivenClock() {
        GameConfiguration config = new GameConfiguration();
        // The parser needs game_code, server_type and coin_sizes; here they have placeholder
        // values.
        new ConfigurationParser(json("{\"game_code\": \"g\", \"server_type\": \"demo\", \"coin_sizes\": [1]}")).parse(config);
        GameContext.setConfig(config);
        TweenAnimation tickup = Animations.createAndSetupTween(json("{\"type\": \"win-tickup\", \"duration\": 1000}"));
        Label label = new Label();
        TweenTickup.setupTickupFrom(label, 100, 2400);

        tickup.createAnimation(label).start();
        // Advances 1100 of clock time in steps of 16, more than the 1000 the tween config gives as
        // its duration, so the tickup has run to its end.
        Project.advance(1100, 16);

        assertEquals("$25.00", label.getText());
    }
}
