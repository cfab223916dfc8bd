/*
 * Builds the game's debug scene and can tear it down again, holding it as a lazily created
 * singleton. Construction first calls initDebug, which adds a revision label to the debug header,
 * game and device info subsections, buttons that fire platform events and close the panel, a
 * storage-clearing button, an F2 key handler and two time-speed toolbar buttons. The constructor
 * then adds a cheat section at index 0 and a resolution section, and registers leaderboard
 * handlers that move the dialog panel. Handler registrations are collected in hRegs so that reset
 * can remove them, together with both sections and the toolbar buttons, before dropping the
 * instance.
 */
package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.platform.events.CloseButtonEvent;
import com.bralevo.ngm.games.common4.core.platform.events.HelpPanelEvent;
import com.bralevo.ngm.games.common4.core.platform.events.LeaderboardsWidgetHiddenEvent;
import com.bralevo.ngm.games.common4.core.platform.events.LeaderboardsWidgetShownEvent;
import com.bralevo.ngm.games.common4.core.platform.events.PaytableEvent;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.keyboard.Key;
import com.bralevo.ngm.uicore.module.debug.DebugSection;
import com.bralevo.ngm.uicore.module.debug.TabbedDebugSection;
import com.bralevo.ngm.uicore.module.debug.TiledDebugSection;
import com.bralevo.ngm.uicore.project.Device;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.stage.DebugScene;
import com.bralevo.ngm.uicore.stage.debug.EnvironmentInfo;
import com.bralevo.ngm.uicore.utils.storage.Storage;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom debug scene.
 */

public class GameDebug extends DebugScene {

    /**
     * Singleton slot: getInstance sets it and reset sets it back to null, so the next getInstance
     * builds a whole new scene.
     */
    protected static GameDebug instance;

    /**
     * The revision label goes into the debug header, and the two info widgets are returned as the
     * main content of the Game Info and Device info subsections.
     */
    protected Widget revision;
    protected EnvironmentInfo deviceInfo;
    protected EnvironmentInfo gameInfo;

    /**
     * Kept as fields so that reset can take these exact button objects off the toolbar.
     */
    private Button x2Btn;
    private Button x05Btn;

    /**
     * Collects every handler registered by the constructor and initDebug; reset calls
     * removeHandler on each entry and then clears the list.
     */
    private List<HandlerRegistration> hRegs = new ArrayList<>();

    /**
     * The section currently shown at index 0; setCheatSection swaps it and reset removes whichever
     * one is current.
     */
    private CheatSection cheatSection;

    private Resolutions resolutionSection;

    /**
     * initDebug runs from inside the constructor, after this class's field initializers, so hRegs
     * already exists when initDebug adds the F2 handler to it.
     */
    public GameDebug() {
        initDebug();
        // Index 0 places the cheat section before every other debug section, while the resolution
        // section is appended at the end.
        com.bralevo.ngm.uicore.module.debug.Debug.addSection(0, cheatSection = new CheatSection());
        resolutionSection = new Resolutions();
        com.bralevo.ngm.uicore.module.debug.Debug.addSection(resolutionSection);
        // While the leaderboards widget is visible, the dialog panel's top edge sits at 170; the
        // hidden handler below puts it back at 50.
        hRegs.add(Events.addHandler(LeaderboardsWidgetShownEvent.class, new Handler<LeaderboardsWidgetShownEvent>() {
            @Override
            public void handle(LeaderboardsWidgetShownEvent e) {
                AnchorLayout.setTopAnchor(com.bralevo.ngm.uicore.module.debug.Debug.getHandler().getDialogPanel(), 170f);
            }
        }));

        hRegs.add(Events.addHandler(LeaderboardsWidgetHiddenEvent.class, new Handler<LeaderboardsWidgetHiddenEvent>() {
            @Override
            public void handle(LeaderboardsWidgetHiddenEvent e) {
                AnchorLayout.setTopAnchor(com.bralevo.ngm.uicore.module.debug.Debug.getHandler().getDialogPanel(), 50f);
            }
        }));

        // The side anchors of 100 are set once here; after construction only the two leaderboard
        // handlers change the panel's top anchor.
        Pane dialogPanel = com.bralevo.ngm.uicore.module.debug.Debug.getHandler().getDialogPanel();
        AnchorLayout.setLeftAnchor(dialogPanel, 100f);
        AnchorLayout.setRightAnchor(dialogPanel, 100f);
    }

    /**
     * Lazy and unsynchronized: the first call builds the scene and registers all its handlers, and
     * later calls return that same object until reset clears it.
     */
    public static GameDebug getInstance() {
        if (instance == null) {
            instance = new GameDebug();
        }
        return instance;
    }

    /**
     * Setup custom sections.
     */
    protected void initDebug() {
        // The revision label is built through the static revision method, so the same label can
        // also be built without an instance.
        revision = revision();
        deviceInfo = new EnvironmentInfo();
        deviceInfo.show(EnvironmentInfo.Environment.DEVICE);
        gameInfo = new EnvironmentInfo();
        gameInfo.show(EnvironmentInfo.Environment.GAME);

        com.bralevo.ngm.uicore.module.debug.Debug.getHeader().addChildren(revision);

        TabbedDebugSection gb = com.bralevo.ngm.uicore.module.debug.Debug.getGeneralButtonsSection();
        // Each subsection returns the same EnvironmentInfo widget created above every time it is
        // asked for its content, rather than a new one.
        gb.addSubSection(new DebugSection("Game Info") {
            @Override
            protected Widget getMainContent() {
                return gameInfo;
            }
        });
        gb.addSubSection(new DebugSection("Device info") {
            @Override
            protected Widget getMainContent() {
                return deviceInfo;
            }
        });
        // Paytable, Help and Back each fire their event for other code to handle, then hide the
        // debug panel so it does not cover the result.
        gb.addButton("Paytable", new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Events.fire(new PaytableEvent());
                com.bralevo.ngm.uicore.module.debug.Debug.hide();
            }
        });
        gb.addButton("Help", new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Events.fire(new HelpPanelEvent());
                com.bralevo.ngm.uicore.module.debug.Debug.hide();
            }
        });
        gb.addButton("Back", new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Events.fire(new CloseButtonEvent());
                com.bralevo.ngm.uicore.module.debug.Debug.hide();
            }
        });
        gb.addButton("Clear storage", DebugSection.BUTTON_GREEN, new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Clears both local storage from Resources and the game context's storage, then
                // closes the panel.
                Resources.getStorage(Storage.Type.LOCAL).clear();
                GameContext.cp().getStorage().clear();
                com.bralevo.ngm.uicore.module.debug.Debug.hide();
            }
        });

        // F2 toggles the debug panel on key press only, so the release of the same key does
        // nothing. This handler is kept in hRegs, so reset removes it.
        hRegs.add(Events.getKeyboard().addHandler(new Handler<KeyEvent>() {
            @Override
            public void handle(KeyEvent k) {
                if (k.getKey() == Key.F2 && k.getAction().isPress()) {
                    if (com.bralevo.ngm.uicore.module.debug.Debug.isOpened()) {
                        com.bralevo.ngm.uicore.module.debug.Debug.hide();
                    } else {
                        com.bralevo.ngm.uicore.module.debug.Debug.show();
                    }
                }
            }

        }));

        x2Btn = DebugSection.createToolbarButton("Speed x2", new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Speed changes compound: starting from 1, two x2 clicks give 4, and one x1/2
                // click after that gives 2.
                Project.setCurrentTimeMultiplier(Project.getCurrentTimeMultiplier() * 2);
            }
        });
        com.bralevo.ngm.uicore.module.debug.Debug.addToToolbar(x2Btn);
        x05Btn = DebugSection.createToolbarButton("Speed x1/2", new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Project.setCurrentTimeMultiplier(Project.getCurrentTimeMultiplier() / 2);
            }
        });
        com.bralevo.ngm.uicore.module.debug.Debug.addToToolbar(x05Btn);
    }

    /**
     * The old section is removed before the new one is inserted at index 0, so the cheat section
     * stays first and is never listed twice.
     */
    public void setCheatSection(CheatSection cheatSection) {
        com.bralevo.ngm.uicore.module.debug.Debug.removeSection(this.cheatSection);
        this.cheatSection = cheatSection;
        com.bralevo.ngm.uicore.module.debug.Debug.addSection(0, cheatSection);
    }

    public CheatSection getCheatSection() {
        return cheatSection;
    }

    /**
     * @return {@link Widget} showing the game revision and build time.
     */
    public static Widget revision() {
        // The label is anchored with 3 and 60 on two sides, and the two null sides are left
        // unanchored.
        Label label = new Label();
        label.setBackground(new Background("#ddd"));
        AnchorLayout.setAnchors(label, 3f, null, null, 60f);
        label.setTextPadding(new Insets(3f, 5f));
        JMObject buildInfo = Project.buildInfo();
        // A missing revision key falls back to an empty string, while the build-time lookup passes
        // no default. The text reads "rev. <revision>, <build time>".
        label.setText("rev. " + buildInfo.getString("game.svn-revision", "") + ", " + buildInfo.getString("game.build-time"));
        return label;
    }


    /**
     * Reset custom debug instance.
     */
    public static void reset() {
        // Does nothing when no instance exists, so calling it twice in a row is harmless.
        if(instance != null) {
            com.bralevo.ngm.uicore.module.debug.Debug.removeSection(instance.cheatSection);
            com.bralevo.ngm.uicore.module.debug.Debug.removeSection(instance.resolutionSection);
            com.bralevo.ngm.uicore.module.debug.Debug.removeFromToolbar(instance.x2Btn);
            com.bralevo.ngm.uicore.module.debug.Debug.removeFromToolbar(instance.x05Btn);
            for (HandlerRegistration reg : instance.hRegs) {
                reg.removeHandler();
            }
            instance.hRegs.clear();

            // Dropping the instance makes the next getInstance construct a fresh scene, which
            // re-adds its sections, buttons and handlers.
            instance = null;
        }
    }

    /**
     * Tiled section of stage-size buttons. Each fixed-size button carries its Resolution under the
     * widget property "resolution", and one shared handler reads that property to resize the
     * stage.
     */
    public static class Resolutions extends TiledDebugSection {

        public Resolutions() {
            this("Resolution");
        }

        public Resolutions(String title) {
            super(title);
            // resHandler is an instance field initializer, so it has already run by the time the
            // constructor body reaches initResolutions, and addResolution never passes a null
            // handler.
            initResolutions();
        }

        private Handler<ActionEvent> resHandler = new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Reads back the Resolution that addResolution attached to the clicked button.
                Resolution r = (Resolution) ((Widget) e.getSource()).getProperty("resolution");
                // clicking the current resolution again swaps to portrait/landscape
                if(Stage.width() == r.getWidth() && Stage.height() == r.getHeight()) {
                    Stage.setSize(r.getHeight(), r.getWidth());
                } else {
                    Stage.setSize(r.getWidth(), r.getHeight());
                }
            }
        };

        public void initResolutions() {
            addButton("Screen", BUTTON_GREEN, new Handler<ActionEvent>() {
                @Override
                public void handle(ActionEvent a) {
                    IPoint2D size = Device.getDisplay().getScreenSize();
                    // The display reports the screen size as floating-point values, and the int
                    // casts truncate them.
                    Stage.setSize((int)size.x(), (int)size.y());
                }
            });
            // Buttons are labelled from width and height only; every entry passes a ratio of 1.
            addResolution(  800,  440, 1f, "");
            addResolution(  800,  600, 1f, "");
            addResolution(  960,  640, 1f, "iPhone 4"        );
            addResolution( 1024,  440, 1f, "Galaxy tab 7"    );
            addResolution( 1136,  640, 1f, "iPhone 5"        );
            addResolution( 1024,  768, 1f, "iPad"            );
            addResolution( 1280,  720, 1f, "Galaxy S3"       );
            addResolution( 1280,  768, 1f, "Lumia 920"       );
            addResolution( 1280, 1024, 1f, ""                );
            addResolution( 1600,  878, 1f, "Desktop"         );
            addResolution( 1920, 1080, 1f, "1080"            );
            addResolution( 1920, 1200, 1f, ""                );
            addResolution( 2048, 1536, 1f, "iPad gen. 3,4"   );
            addResolution( 2560, 1600, 1f, "Nexus 10"        );
        }

        /**
         * Value holder for one preset size, keeping its width, height, ratio and description as
         * passed in.
         */
        protected static class Resolution {
            int width;
            int height;
            float ratio;
            String descr;

            public Resolution(int width, int height, float ratio, String descr) {
                this.width = width;
                this.height = height;
                this.ratio = ratio;
                this.descr = descr;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public float getRatio() {
                return ratio;
            }

            public String getDescr() {
                return descr;
            }
        }

        protected void addResolution(int width, int height, float ratio, String descr) {
            Resolutions.Resolution R = new Resolutions.Resolution(width, height, ratio, descr);
            // Example: addResolution(1024, 768, 1f, ...) adds a button titled "1024x768" and
            // attaches the new Resolution to it.
            addButton(width + "x" + height, resHandler).setProperty("resolution", R);
        }

        @Override
        public String getTitle() {
            return "Resolution";
        }
    }
}
