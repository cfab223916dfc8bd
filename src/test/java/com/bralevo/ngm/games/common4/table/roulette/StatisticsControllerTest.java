/*
 * Tests StatisticsController against a fake connector and a fake view, with no real network or
 * screen. ParamStore records every message written to it: a write request stores its key and
 * value, and a read request is answered with a response event carrying the stored string. History
 * copies each result list it is handed and counts content refreshes, so assertions read exactly
 * what the controller showed. setUp installs a config with a history cap of 3, sets the game code
 * and a new store before each test, so saved parameters never carry over from one test to the
 * next.
 */
package com.bralevo.ngm.games.common4.table.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralevo.casino.common.types.game.response.RouletteReadClientParamInfo;
import com.bralevo.casino.gateway.game.messages.ro.RouletteReadClientParamRequest;
import com.bralevo.casino.gateway.game.messages.ro.RouletteReadClientParamResponse;
import com.bralevo.casino.gateway.game.messages.ro.RouletteWriteClientParamRequest;
import com.bralevo.core.client.Connector;
import com.bralevo.core.messages.api.Message;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.Network;
import com.bralevo.ngm.games.common4.table.roulette.model.common.DealResult;
import com.bralevo.ngm.games.common4.table.roulette.model.common.PocketColor;
import com.bralevo.ngm.games.common4.table.roulette.model.config.RouletteGameConfiguration;
import com.bralevo.ngm.games.common4.table.roulette.project.RouletteGame;
import com.bralevo.ngm.games.common4.table.roulette.ui.controller.statistics.StatisticsController;
import com.bralevo.ngm.games.common4.table.roulette.ui.stage.view.BaseRouletteView;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.history.IHistoryWidget;
import com.bralevo.ngm.uicore.widget.parents.Panel;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StatisticsController keeps the last results (at most the config's max history size), shows them in
 * the history widget and saves them as the client parameter "ro_stats_<game code>", which it reads
 * back when its scene is shown.
 */
public class StatisticsControllerTest {

    /** Stands in for the gateway's roulette service: keeps the written parameters and answers reads. */
    static class ParamStore extends Connector {
        /**
         * Holds the last value written for each key; a read of a key never written answers with
         * null statistics.
         */
        final Map<String, String> params = new HashMap<>();
        final List<Message> written = new ArrayList<>();

        @Override
        public synchronized void write(Message message) {
            // Reads are recorded as well as writes, so a test can count writes and check which
            // message was sent last.
            written.add(message);
            if (message instanceof RouletteWriteClientParamRequest) {
                RouletteWriteClientParamRequest write = (RouletteWriteClientParamRequest) message;
                params.put(write.getParamKey(), write.getParamValue());
            } else if (message instanceof RouletteReadClientParamRequest) {
                RouletteReadClientParamInfo info = new RouletteReadClientParamInfo();
                info.setStatistics(params.get(((RouletteReadClientParamRequest) message).getParamKey()));
                // The reply is dispatched on the connector's own event manager while write is
                // still running, as the gateway's answer would arrive.
                getEventManager().dispatchEvent(new RouletteReadClientParamResponse(info));
            }
        }
    }

    /** A history widget that remembers what it was given. */
    static class History implements IHistoryWidget {
        List<DealResult> results = new ArrayList<>();
        int contentUpdates;

        @Override
        public void setResults(List<DealResult> results) {
            // Copied so later changes to the controller's list cannot alter what the test
            // inspects.
            this.results = new ArrayList<>(results);
        }

        @Override
        public void updateHistoryContent() {
            // Counted so a test can check that a read-back refreshes the widget exactly once.
            contentUpdates++;
        }
    }

    static class View implements BaseRouletteView {
        final History history = new History();

        @Override
        public IHistoryWidget historyWidget() {
            return history;
        }

        @Override
        public Panel root() {
            return null;
        }
    }

    private ParamStore store;

    @Before
    public void setUp() {
        RouletteGameConfiguration config = new RouletteGameConfiguration();
        // With room for three results, the fourth result in the first test pushes out the oldest.
        config.setMaxHistorySize(3);
        GameContext.setConfig(config);
        GameContext.gameData().setGameCode("roulette_eu");
        RouletteGame.reset();
        store = new ParamStore();
        // Each test gets an empty store installed as the connector.
        Network.setConnector(store);
    }

    private static DealResult pocket(int number) {
        // Takes the color from the table config's pocket color map, so the colors expected in
        // assertions come from the config, for example 0 GREEN.
        return new DealResult(number, RouletteGame.config().getTableConfig().getPocketColorsMap().get(number));
    }

    @Test
    public void keepsTheLastResultsAndSavesThemForTheGame() {
        View view = new View();
        StatisticsController statistics = new StatisticsController(view);
        // Traced with a cap of 3: 17 gives [17], 0 gives [17,0], 32 gives [17,0,32], and 5 gives
        // [0,32,5].
        for (int number : new int[]{17, 0, 32, 5}) {
            statistics.addDealResult(pocket(number));
        }
        // the oldest (17) is dropped past the three kept
        assertEquals("[0 GREEN, 32 RED, 5 RED]", view.history.results.toString());
        // Only the numbers are saved, joined by commas, with no colors.
        assertEquals("0,32,5", store.params.get("ro_stats_roulette_eu"));
        // the whole list is written after each result
        assertEquals(4, store.written.size());
    }

    @Test
    public void readsTheSavedResultsBackWhenShown() {
        // This stores "26" under the key, and the next line overwrites it with a mixed string.
        new StatisticsController(new View()).addDealResult(pocket(26));
        // Of the four tokens, only 26 and 7 survive the read-back: x does not parse and 40 has no
        // pocket.
        store.params.put("ro_stats_roulette_eu", "26,x,40,7");

        View view = new View();
        StatisticsController statistics = new StatisticsController(view);
        statistics.onShow();
        // a token that doesn't parse and a number without a pocket are skipped
        assertEquals("[26 BLACK, 7 RED]", view.history.results.toString());
        assertEquals(1, view.history.contentUpdates);
        // The last message sent is the read request, so showing the scene writes no parameter.
        assertTrue(store.written.get(store.written.size() - 1) instanceof RouletteReadClientParamRequest);

        // The new result is appended after the two loaded ones, at index 2.
        statistics.addDealResult(pocket(0));
        assertEquals(PocketColor.GREEN, view.history.results.get(2).getPocketColor());
        // The saved list is the read-back results plus the new one; the skipped tokens are gone
        // from it.
        assertEquals("26,7,0", store.params.get("ro_stats_roulette_eu"));
    }
}
