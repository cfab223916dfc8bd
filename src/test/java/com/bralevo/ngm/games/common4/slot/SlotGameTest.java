package com.bralevo.ngm.games.common4.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMText;
import com.bralevo.ngm.example.SlotSpin;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.games.common4.slot.autotest.GetReelsMatrix;
import com.bralevo.ngm.games.common4.slot.events.ui.GameCycleFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.RoundWinProcessor;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngine;
import com.bralevo.ngm.games.common4.slot.model.engine.math.PaylineWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.WayWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.RoundWinComparator;
import com.bralevo.ngm.games.common4.slot.model.state.GameState;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BetControls;
import com.bralevo.ngm.games.common4.slot.ui.widgets.TweenWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelRollBackEvent;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.games.common4.uacu.model.CollapseRoundProcessor;
import com.bralevo.ngm.games.server.SlotServer;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.concurrent.Callback;
import com.bralevo.utils.concurrent.Handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The slot game of the example (stubs/com/bralevo/ngm/example): 5 reels of 3 rows, 5 lines, a wild
 * (5) and a scatter (6); the server's draw with seed 42 stops on [10, 3, 8, 4, 10].
 */
public class SlotGameTest {

    /**
     * These are the stops the seeded draw (seed 42) gives, in reel order.
     */
    private static final List<Integer> STOPS = Arrays.asList(10, 3, 8, 4, 10);

    private DefaultUI ui;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startGame() {
        Resources.setBase(new File("stubs/com/bralevo/ngm/example"));
        GameContext.setPlatformMessenger(new IPlatformMessenger.Local());
        // The seed is set before the game starts, so the server's first draw is the one seed 42
        // gives.
        SlotServer.setRandom(new Random(42));
        ui = SlotSpin.start();
    }

    /** The engine's clock goes on in the next test class: what this game left running stops here. */
    @After
    public void stopAnimations() {
        // Animations left running on the shared clock would otherwise go on ticking in later
        // tests.
        Stage.animator().reset();
    }

    private void listen(Class<? extends Event> type) {
        // Records each event's simple class name in the order it arrives. The handler stays
        // registered for the rest of the test.
        Events.addHandler(type, new Handler<Event>() {
            @Override
            public void handle(Event event) {
                heard.add(event.getClass().getSimpleName());
            }
        });
    }

    /** Starts the game of a folder of src/test/resources/games, as the example start does. */
    private void startGame(String folder) {
        // This replaces the base set in the @Before method, so the example start reads its files
        // from this folder.
        Resources.setBase(new File("src/test/resources/games/" + folder));
        ui = SlotSpin.start();
    }

    /** The symbols the reels show, reel by reel from the top, as the autotest reads them. */
    private static List<List<Integer>> reelsShown() {
        List<List<Integer>> shown = new ArrayList<>();
        // The autotest request takes no argument here, and its "result" is an array with one array
        // of symbols per reel.
        for (JMNode reel : JMHelper.<JMArray<JMNode>>asArray(new GetReelsMatrix().handleRequest(null).get("result"))) {
            shown.add(JMM.intCollection(reel, new ArrayList<Integer>()));
        }
        return shown;
    }

    /** Wins as "symbol x count = win" in the order given. */
    private static String wins(List<RoundWin> wins) {
        List<String> out = new ArrayList<>();
        for (RoundWin w : wins) {
            // For example, five of symbol 3 winning 80 reads "3x5=80".
            out.add(w.getPayout().getSymbolId() + "x" + w.getPayout().getSymbolCount() + "=" + w.getWin());
        }
        return out.toString();
    }

    @Test
    public void configParsesPaytableLinesAndStripsAndFailsWithoutDisplayHeight() throws Exception {
        SlotGameConfiguration config = SlotGame.config();
        assertEquals(Arrays.asList(new Slot(0, 0), new Slot(1, 1), new Slot(2, 2), new Slot(3, 1), new Slot(4, 0)),
                config.getPaylines().get(3).getSlots());
        assertEquals(40f, config.getPaytable().getPayout(3, 5).getMultiplier(), 0);
        assertEquals(IPayout.Rule.SCATTER, config.getPaytable().getPayout(6, 3).getRule());
        assertEquals(IPayout.Type.TOTAL_BET, config.getPaytable().getPayout(6, 3).getType());
        assertEquals(Arrays.asList(1, 0, 2, 5, 3), config.getReels().get("regular").get(1).getSymbols().subList(0, 5));

        String text = new String(Files.readAllBytes(new File(Resources.getBase(), "slot.json").toPath()), "UTF-8");
        try {
            // With display_height renamed, setup must fail with a message that names the missing
            // key.
            new SlotGameConfiguration().setup(JMHelper.asObject(JMHelper.parse(text.replace("\"display_height\"", "\"height\""))));
            throw new AssertionError("parsed");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("display_height"));
        }
    }

    @Test
    public void lineAndWayCalculatorsPayTheDisplayAndWinsAreOrderedByPayout() {
        SlotEngine engine = SlotGame.engine();
        // The stops are put on the display directly, so no spin or server draw is involved.
        engine.getDisplay().setReelStops(STOPS);
        // the display shows, reel by reel from the top, [5 3 0] [2 5 3] [2 1 5] [4 3 0] [3 1 5]
        List<RoundWin> lines = new PaylineWinCalculator().calculate(engine.getDisplay(), engine.getBet());
        Collections.sort(lines, new RoundWinComparator());
        // line 4 wild wild wild bell bell pays five bells, line 2 wild plum plum three plums (bet 2 a line)
        assertEquals("[3x5=80, 2x3=8]", wins(lines));
        assertEquals(4, lines.get(0).getLineNumber());

        List<RoundWin> ways = new WayWinCalculator().calculate(engine.getDisplay(), engine.getBet());
        Collections.sort(ways, new RoundWinComparator());
        // 8 ways of five bells pay 40 x 2 x 8; the higher payout (sevens, 1 way) comes first all the same
        assertEquals("[4x5=200, 3x5=640, 0x5=40, 2x3=32, 1x3=8]", wins(ways));
    }

    @Test
    public void spinStopsReelsOnTheServersStopsAndFiresTheRoundsEvents() {
        listen(SpinStarted.class);
        listen(SpinFinished.class);
        listen(GameCycleFinished.class);
        for (Widget reel : ui.getView().reels()) {
            reel.addEventHandler(ReelRollBackEvent.class, new Handler<ReelRollBackEvent>() {
                @Override
                public void handle(ReelRollBackEvent event) {
                    heard.add("ReelRollBackEvent");
                }
            });
        }
        // This returns once the round is over, since GameCycleFinished is already heard below.
        ISpinResult result = SlotSpin.spin(ui);

        assertEquals(STOPS, result.getReelStops());
        for (int i = 0; i < STOPS.size(); i++) {
            // a reel shows its strip from the row above the stop line
            assertEquals(STOPS.get(i) - 1, ((ReelWidget) ui.getView().reels().get(i)).getIndex());
        }
        // There is exactly one rollback per reel, all of them between the spin starting and
        // finishing.
        assertEquals(Arrays.asList("SpinStarted", "ReelRollBackEvent", "ReelRollBackEvent", "ReelRollBackEvent",
                "ReelRollBackEvent", "ReelRollBackEvent", "SpinFinished", "GameCycleFinished"), heard);
        // 88 is the line wins 80 + 8. The panel below shows the same amount as €0.88.
        assertEquals(88, result.getTotalWin());
        assertEquals("€0.88", ((TweenWinPanel) ui.getWinPanel()).getWinLabel().getText());
        assertEquals(result.getDisplay().getReels(), reelsShown());
        // a symbol animation in front of the symbols goes to their sprite place: the layout has no front layer
        assertSame(ui.getView().spritePlace().get(0).getChildren().get(1), ui.getSymbolAnimator().getSpritePlacePanel(0, 1, true));
    }

    @Test
    public void raisingTheCoinSizeRaisesTheTotalBet() {
        BetControls controls = ui.getBetControls();
        // Coin size goes from 1 to 5. With 5 lines the total bet is 5 x 5 = 25.
        controls.get(BetControls.Control.COIN_SIZE_PLUS).click();

        assertEquals(5, SlotGame.engine().getBet().getCoinSize());
        assertEquals(25, SlotGame.engine().getBet().getTotalBet());
        assertEquals("€0.25", ((Labeled) controls.get(BetControls.Control.TOTAL_BET_VALUE)).getText());
        // The local messenger keeps every message sent to the platform, so the bet change can be
        // checked here.
        assertTrue(((IPlatformMessenger.Local) GameContext.cp()).getSent().contains("betChanged 25"));
    }

    @Test
    public void roundWinIsCappedAtTheMaximumWin() {
        RoundWinProcessor processor = SlotGame.winProcessor();
        // A maximum win of "0.50" is 50 in the units addWin counts. The first 40 is paid in full,
        // and of the next 30 only 10 fits under the cap.
        assertTrue(processor.setMaxWin("0.50"));
        assertEquals(40, processor.addWin(40));
        assertEquals(10, processor.addWin(30));
        assertTrue(processor.isMaxWin());
        final List<Boolean> reached = new ArrayList<>();
        processor.processMaxWin(new Handler<Boolean>() {
            @Override
            public void handle(Boolean value) {
                reached.add(value);
            }
        });
        assertEquals(Collections.singletonList(true), reached);
        // Processing the maximum win reports true once and leaves the current win at 0.
        assertEquals(0, processor.getCurWin());
    }

    @Test
    public void aWinningCascadeRoundCollapsesUntilNothingWins() {
        startGame("cascade");
        listen(GameCycleFinished.class);
        ISpinResult result = SlotSpin.spin(ui);

        // the spin's wins (88) collapsed, and what fell in after them, until the display won nothing
        assertEquals(Collections.singletonList("GameCycleFinished"), heard);
        // The last collapse is set, and the final result has no round wins left, which means the
        // collapsing stopped.
        assertTrue(SlotGame.engine().getLastCollapse() != null && result.getRoundWins().isEmpty());
        assertTrue(result.getTotalWin() >= 88);
        assertEquals(result.getDisplay().getReels(), reelsShown());
    }

    @Test
    public void autoplayPlaysItsSpinsOnTheirOwn() throws InterruptedException {
        startGame("autoplay");
        listen(SpinStarted.class);
        listen(GameCycleFinished.class);
        ui.getButtons().getButton(DefaultUI.AUTOPLAY_BUTTON).click();
        // The loop is bounded at 60000 of game time so that a stuck autoplay fails the assertions
        // instead of hanging the test.
        for (int t = 0; t < 60000 && !heard.contains("GameCycleFinished"); t += 16) {
            Project.advance(16);
            // the server's answers come in on the connector's thread
            Thread.sleep(1);
        }

        // the scene slides to autoplay, its 3 spins play, the cycle ends and the scene slides back
        assertEquals(Arrays.asList("SpinStarted", "SpinStarted", "SpinStarted", "GameCycleFinished"), heard);
        assertTrue(((IPlatformMessenger.Local) GameContext.cp()).getSent().contains("autoplayEnd"));
        assertEquals(GameState.CommonFeature.REGULAR, SlotGame.state().getActiveMode().getName());

        // started again once the scene is back (its first spin winning 0.88 again), and stopped once that
        // spin's reels stopped, while its win shows: autoplay ends at once; the idle message is back and
        // the platform hears the spin's win animation end once
        List<String> sent = stopAutoplayIn(42, 1);
        assertEquals(Arrays.asList("SpinStarted", "GameCycleFinished"), heard);
        assertEquals(1, Collections.frequency(sent, "winAnimationFinished"));

        // seed 32: the first spin wins the 5 free spins, the stop pressed in the 2nd lets them play to
        // their end; then the game is in regular play with its bet controls
        sent = stopAutoplayIn(32, 3);
        assertEquals(6, Collections.frequency(heard, "SpinStarted"));
        assertEquals("GameCycleFinished", heard.get(6));
        assertTrue(ui.getBetControls().isVisible());
    }

    /**
     * Starts autoplay once the scene is back, the server drawing with the seed, and presses its stop
     * in the given spin (once its reels stopped, if it is the first); the platform hears autoplay end
     * once and the game is back in regular play. What the platform heard meanwhile is given.
     */
    private List<String> stopAutoplayIn(long seed, int spin) throws InterruptedException {
        // This gives the scene 3000 to slide back before autoplay is started again.
        for (int t = 0; t < 3000; t += 16) {
            Project.advance(16);
        }
        // Both lists are cleared so the counts below cover only this autoplay run.
        heard.clear();
        List<String> sent = ((IPlatformMessenger.Local) GameContext.cp()).getSent();
        sent.clear();
        SlotServer.setRandom(new Random(seed));
        ui.getButtons().getButton(DefaultUI.AUTOPLAY_BUTTON).click();
        Widget stop = ui.getButtons().getButton(DefaultUI.AUTOPLAY_STOP_BUTTON);
        // Waits until the requested spin has started and the stop button is visible, interactive
        // and enabled. For the first spin it also waits until the reels have stopped.
        for (int t = 0; t < 60000 && !(Collections.frequency(heard, "SpinStarted") == spin && (spin > 1 || ui.isSpinFinished())
                && stop.isVisible() && stop.isInteractive() && !stop.isDisabled()); t += 16) {
            Project.advance(16);
            Thread.sleep(1);
        }
        stop.click();
        // Stopped autoplay is left time to finish any free spins and slide the scene back.
        for (int t = 0; t < 30000; t += 16) {
            Project.advance(16);
            Thread.sleep(1);
        }
        assertEquals(1, Collections.frequency(sent, "autoplayEnd"));
        assertEquals("press_spin", ((Labeled) ui.getMessages().lookup("message")).getText());
        assertEquals(GameState.CommonFeature.REGULAR, SlotGame.state().getActiveMode().getName());
        return sent;
    }

    @Test
    public void aMaximumWinReachedInFreeSpinsWonInAutoplayEndsBothAsFinishedOnes() throws InterruptedException {
        SlotServer.setRandom(new Random(32));
        startGame("autoplay");
        // the game's server caps a round at 0.55; its first autoplay spin (seed 32) wins 0.50 and 5 free
        // spins, the first of which wins 0.10
        JMObject<JMNode> json = SlotSpin.read("slot.json");
        // The server's cap is raised after the game has started and re-registered with the server.
        // It caps a round at 0.55, so after 0.50 only 0.05 of the free spin's 0.10 is paid.
        json.put("max_win", new JMText("0.55"));
        SlotSpin.server.addGame(json);
        listen(SpinStarted.class);
        listen(GameCycleFinished.class);
        ui.getButtons().getButton(DefaultUI.AUTOPLAY_BUTTON).click();
        for (int t = 0; t < 30000; t += 16) {
            Project.advance(16);
            Thread.sleep(1);
        }

        // the capped free spin pays 0.05 and ends the free spins, then the autoplay they were won in: the
        // platform hears it ended once, the scene is back with its bet controls and idle message
        assertEquals(Arrays.asList("SpinStarted", "SpinStarted", "GameCycleFinished"), heard);
        // 5 is the 0.05 the capped free spin pays.
        assertEquals(5, SlotGame.engine().getSpinResult().getTotalWin());
        List<String> sent = ((IPlatformMessenger.Local) GameContext.cp()).getSent();
        assertTrue(sent.contains("showInfoMessage max_win_reached"));
        assertEquals(1, Collections.frequency(sent, "autoplayEnd"));
        assertTrue(ui.getBetControls().isVisible());
        assertEquals("press_spin", ((Labeled) ui.getMessages().lookup("message")).getText());
        assertEquals(GameState.CommonFeature.REGULAR, SlotGame.state().getActiveMode().getName());
    }

    @Test
    public void aUacuGameEndsItsWinningRoundAndAnimatesTheLinesPlayed() {
        startGame("uacu");
        listen(GameCycleFinished.class);
        ISpinResult result = SlotSpin.spin(ui);

        // the round ends once the win is presented; each win in turn goes on until the next spin
        assertEquals(88, result.getTotalWin());
        assertEquals(Collections.singletonList("GameCycleFinished"), heard);
        assertTrue(ui.getWinAnimator().isAnimating());
        // one line fewer: the side buttons show the 4 lines played
        ui.getBetControls().get(BetControls.Control.LINES_MINUS).click();
        // The clock is advanced so the line display can catch up with the changed bet.
        Project.advance(100);
        assertEquals(4, SlotGame.engine().getBet().getLines());
        assertTrue(ui.getLinesController().getLine(4).isVisible() && !ui.getLinesController().getLine(5).isVisible());
    }

    @Test
    public void cascadeCollapsesTheWinningSymbols() throws InterruptedException {
        SlotEngine engine = SlotGame.engine();
        // This is an array so the anonymous callback can set it.
        final boolean[] spun = {false};
        engine.spin(new Callback<ISpinResult>() {
            @Override
            public void onSuccess(ISpinResult result) {
                spun[0] = true;
            }

            @Override
            public void onFailure(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // the server's answer comes on the game's next frame
        for (int t = 0; t < 5000 && !spun[0]; t++) {
            Project.advance(16);
            Thread.sleep(1);
        }
        // The random source is seeded before the collapse so the symbols that fill the top are
        // reproducible.
        MathUtils.random().setSeed(7);
        engine.setCascadeRoundProcessor(new CollapseRoundProcessor());
        final ISpinResult[] next = new ISpinResult[1];
        engine.collapse(new Callback<ISpinResult>() {
            @Override
            public void onSuccess(ISpinResult result) {
                next[0] = result;
            }

            @Override
            public void onFailure(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // lines 4 and 2 won on (0,0) (1,1) (2,2) (3,1) (4,0) and (1,0) (2,0): those go, what is above
        // falls, new symbols fill the top
        assertEquals("{0=[0], 1=[1, 0], 2=[2, 0], 3=[1], 4=[0]}", engine.getLastCollapse().toString());
        List<List<Integer>> reels = engine.getDisplay().getReels();
        // Reel 0 was [5 3 0] and loses row 0, so 3 and 0 fall to rows 1 and 2. Reel 3, [4 3 0],
        // loses row 1, so 4 falls onto 0.
        assertEquals(Arrays.asList(3, 0), reels.get(0).subList(1, 3));
        assertEquals(Collections.singletonList(3), reels.get(1).subList(2, 3));
        assertEquals(Collections.singletonList(1), reels.get(2).subList(2, 3));
        assertEquals(Arrays.asList(4, 0), reels.get(3).subList(1, 3));
        assertEquals(Arrays.asList(1, 5), reels.get(4).subList(1, 3));
        assertTrue(next[0].getTotalWin() >= 88);
    }

    @Test
    public void anAnticipationSpinPlaysToTheEndOfItsRound() {
        listen(GameCycleFinished.class);
        SlotServer.setRandom(new Random(70));
        ISpinResult result = SlotSpin.spin(ui);

        // stars on the first two reels: the three others anticipate the third (the game has no stop sounds)
        assertEquals(Arrays.asList(6, 10, 10, 15, 1), result.getReelStops());
        // Reel index 2 is the third reel.
        assertTrue(SlotGame.anticipation().isReelHasAnticipation(2));
        assertEquals(Collections.singletonList("GameCycleFinished"), heard);
    }

    @Test
    public void freeSpinsStartWhenTheirStarsLandAndPlayOnTheirReelSet() {
        SlotServer.setRandom(new Random(32));
        startGame("freespins");
        final List<List<List<Integer>>> displays = new ArrayList<>();
        Events.addHandler(SpinFinished.class, new Handler<SpinFinished>() {
            @Override
            public void handle(SpinFinished event) {
                // This copy of the reel list is shallow; the reels inside it are not copied.
                displays.add(new ArrayList<>(SlotGame.engine().getDisplay().getReels()));
            }
        });
        listen(GameCycleFinished.class);
        SlotSpin.spin(ui);

        // stars on the first three reels win 3 free spins, which play on their own on strips of no star or wild
        assertEquals(4, displays.size());
        assertEquals(3, countOf(6, displays.get(0)));
        for (List<List<Integer>> display : displays.subList(1, 4)) {
            assertEquals(0, countOf(5, display) + countOf(6, display));
        }
        assertEquals(Collections.singletonList("GameCycleFinished"), heard);
        assertEquals(GameState.CommonFeature.REGULAR, SlotGame.state().getActiveMode().getName());
        // The reels shown at the end are those of the last free spin.
        assertEquals(displays.get(3), reelsShown());
    }

    /**
     * Counts every occurrence of the symbol over all the reels of a display.
     */
    private static int countOf(int symbol, List<List<Integer>> display) {
        int n = 0;
        for (List<Integer> reel : display) {
            n += Collections.frequency(reel, symbol);
        }
        return n;
    }
}
