// The slot game's start and one spin, doing the part of the ngm.uicore game engine (not in the repository)
// and of the game class, which is not in the repository either: it starts the slot module, sets the game up
// from its config (slot.json), connects the game to its server (the SlotServer stand-in on loopback, playing
// that config), shows the main scene (main-scene.json) built by DefaultUI, plays a spin from the bet to the
// presented win on the driven clock and prints the stops, the wins and the total.
// Run through GameStart (its last step), which has started the game's modules.
package com.bralevo.ngm.example;

import com.bralevo.core.client.Connector;
import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.Network;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.games.common4.slot.events.ui.GameCycleFinished;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI;
import com.bralevo.ngm.games.common4.slot.ui.stage.SlotMainScene;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUConfiguration;
import com.bralevo.ngm.games.server.SlotServer;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.utils.concurrent.Callback;
import com.bralevo.utils.concurrent.Handler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

public final class SlotSpin {

    static final String MODULE = "com.bralevo.ngm.games.common4.slot.SlotGameModule";

    private SlotSpin() {
    }

    /** The modules of the UACU layer, which a game's config may name ("modules"). */
    static final String UACU_MODULE = "com.bralevo.ngm.games.common4.uacu.UACUModule";

    /**
     * Starts the slot layer (and the modules the game's config names) and shows the game's main
     * scene; its UI is given. The game is the folder of the resources: its config (slot.json), its
     * layout (main-scene.json) and the animations its layout names (animations.json, if any).
     */
    public static DefaultUI start() {
        String[] modules = modules();
        Project.start(modules);
        return open(modules);
    }

    /** The game's modules: the slot layer's and those its config names ("modules"). */
    public static String[] modules() {
        java.util.List<String> modules = JMM.stringCollection(read("slot.json").get("modules"), new java.util.ArrayList<String>());
        modules.add(0, MODULE);
        return modules.toArray(new String[0]);
    }

    /** Sets the game up in the project its modules started, connects it and shows its main scene; its UI is given. */
    static DefaultUI open(String[] modules) {
        JMObject<JMNode> json = read("slot.json");
        GameContext.dispose();
        configure(json);
        connect(json);
        return show(json, java.util.Arrays.asList(modules));
    }

    /**
     * Shows the main scene of the game set up from its config (configure), with the settings of
     * the modules it runs and the animations its layout names; its UI is given.
     */
    public static DefaultUI show(JMObject<JMNode> json, java.util.List<String> modules) {
        if (modules.contains(UACU_MODULE)) {
            // the game's part of the UACU layer: the settings the module installed, from its config
            GameContext.config(UACUConfiguration.class).setup(json);
        }
        SlotGame.reset();
        Resources.addLayout("main-scene", read("main-scene.json"));
        if (new java.io.File(Resources.getBase(), "animations.json").exists()) {
            Resources.loadAnimations(read("animations.json"));
        }
        Scenes.register(SlotMainScene.class, DefaultUI.MainView.class);
        SlotMainScene<?> scene = (SlotMainScene<?>) Scenes.get("main-scene");
        Stage.show(scene);
        return (DefaultUI) scene.getUI();
    }

    /**
     * Sets the game up from its config: the project's config, the symbols' slices (plain, as the
     * game has no art) and the slot layer's configuration.
     */
    public static void configure(JMObject<JMNode> json) {
        Project.setConfig(json);
        for (JMNode s : JMHelper.<com.bralevo.jmnode.nodes.JMArray<JMNode>>asArray(json.get("symbols"))) {
            Slice slice = new Slice(JMHelper.<JMObject<JMNode>>asObject(s).getString("slice"));
            slice.setSize(100, 100);
            Resources.addSlice(slice);
        }
        SlotGameConfiguration config = new SlotGameConfiguration();
        config.setup(json);
        GameContext.setConfig(config);
    }

    /** The game's server: the example's game on loopback. */
    public static SlotServer server;

    /** Starts the server of the game's config and connects the game's connector to it. */
    static void connect(JMObject<JMNode> json) {
        try {
            if (server != null) server.close();
            server = new SlotServer().addGame(json);
            Network.getConnector().disconnect();
            Connector connector = new Connector();
            connector.connect("127.0.0.1", server.listen(0), false, 5000);
            Network.setConnector(connector);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The paylines shown while the last spin played. */
    static final java.util.Set<Integer> linesShown = new java.util.TreeSet<>();

    /**
     * Plays a spin on the driven clock until the game cycle is over (at most a minute), a frame a
     * millisecond so that the server's answer comes in.
     */
    public static ISpinResult spin(DefaultUI ui) {
        linesShown.clear();
        final boolean[] over = {false};
        Events.addHandler(GameCycleFinished.class, new Handler<GameCycleFinished>() {
            @Override
            public void handle(GameCycleFinished event) {
                over[0] = true;
            }
        });
        ui.getButtons().getButton(DefaultUI.SPIN_BUTTON).click();
        for (int t = 0; t < 60000 && !over[0]; t += 16) {
            Project.advance(16);
            sleep();
            for (int line = 1; line <= SlotGame.config().getPaylines().size(); line++) {
                if (ui.getLinesController().getLine(line).isVisible()) linesShown.add(line);
            }
        }
        return SlotGame.engine().getSpinResult();
    }

    static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A JSON file of the game's folder. */
    public static JMObject<JMNode> read(final String name) {
        final JMObject<JMNode>[] json = new JMObject[1];
        Resources.loadText(name, new Callback<String>() {
            @Override
            public void onSuccess(String text) {
                json[0] = JMHelper.asObject(JMHelper.parse(text));
            }

            @Override
            public void onFailure(Throwable error) {
                throw new IllegalStateException(name + ": " + error);
            }
        });
        return json[0];
    }

    static void run(String[] modules) {
        // the server's draw of this run: a seed whose stops win on two lines
        SlotServer.setRandom(new Random(42));
        DefaultUI ui = open(modules);
        System.out.println("bet: " + SlotGame.engine().getBet());
        ISpinResult result = spin(ui);
        System.out.println("stops: " + result.getReelStops());
        System.out.println("display: " + result.getDisplay());
        for (RoundWin win : result.getRoundWins()) {
            Symbol symbol = SlotGame.config().getSymbols().get(win.getPayout().getSymbolId());
            System.out.println("win: " + win.getType() + (win.getLineNumber() > 0 ? " line " + win.getLineNumber() : "")
                    + ", " + win.getPayout().getSymbolCount() + " x " + symbol.getSysName() + " " + win.getWinningSlots()
                    + " pays " + SlotGame.formatAmount(win.getWin()));
        }
        System.out.println("total: " + SlotGame.formatAmount(result.getTotalWin()) + ", win range " + result.getWinRange());
        System.out.println("lines shown: " + linesShown);
        System.out.println("platform heard: " + ((IPlatformMessenger.Local) GameContext.cp()).getSent());
    }
}
