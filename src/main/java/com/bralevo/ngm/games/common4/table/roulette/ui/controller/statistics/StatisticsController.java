/*
 * Keeps the winning pockets of recent rounds, up to a configured maximum, and shows them in the
 * history widget. Each new result is persisted as a comma-separated list of pocket numbers in a
 * client parameter keyed by a prefix plus the game code. On show, the stored parameter is
 * requested. The answer arrives asynchronously through the network handler registered in the
 * constructor, and it replaces the in-memory list before the widget is refreshed.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.controller.statistics;

import com.bralevo.casino.client.game.ro.proxy.api.IRouletteService;
import com.bralevo.casino.gateway.game.messages.ro.RouletteReadClientParamResponse;
import com.bralevo.core.client.api.IEventHandler;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.Network;
import com.bralevo.ngm.games.common4.table.roulette.model.common.DealResult;
import com.bralevo.ngm.games.common4.table.roulette.model.common.PocketColor;
import com.bralevo.ngm.games.common4.table.roulette.model.state.RouletteGameState;
import com.bralevo.ngm.games.common4.table.roulette.project.RouletteGame;
import com.bralevo.ngm.games.common4.table.roulette.ui.controller.BaseController;
import com.bralevo.ngm.games.common4.table.roulette.ui.stage.view.BaseRouletteView;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.history.IHistoryWidget;
import com.bralevo.utils.log.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StatisticsController extends BaseController implements IStatisticsController {

    protected final RouletteGameState state = RouletteGame.state();

    protected final IRouletteService rouletteService = Network.getServiceImplementation(IRouletteService.class);

    /**
     * Pocket colours by number. Parsing drops any stored number that has no colour here.
     */
    protected final int maxHistorySize = RouletteGame.config().getMaxHistorySize();

    protected final Map<Integer, PocketColor> pocketColorsMap = RouletteGame.config().getTableConfig().getPocketColorsMap();

    /**
     * Oldest result first. The linked list keeps removing the head cheap.
     */
    protected final List<DealResult> dealResults = new LinkedList<>();

    protected final IHistoryWidget historyWidget;

    protected static final String STATS_PREFIX = "ro_stats_";

    public StatisticsController(BaseRouletteView view) {
        historyWidget = view.historyWidget();
        addNetworkHandler();
    }

    protected void addNetworkHandler() {
        Network.registerEventHandler(new IEventHandler<RouletteReadClientParamResponse>() {
            @Override
            public void onEvent(RouletteReadClientParamResponse event) {
                // Responses without data or statistics are ignored and leave the current list
                // unchanged.
                if (event != null && event.getData() != null && event.getData().getStatistics() != null) {
                    onReadResponse(event.getData().getStatistics());
                }
            }
        }, RouletteReadClientParamResponse.class);
    }

    @Override
    public void onShow() {
        super.onShow();
        readHistory();
    }

    @Override
    public void reset() {
        super.reset();
        dealResults.clear();
    }

    @Override
    public void addDealResult(DealResult dealResult) {
        dealResults.add(dealResult);
        // Trims from the oldest end. Example: with a maximum of 3 and results 4, 9, 21, adding 33
        // leaves 9, 21, 33. The whole trimmed list is then rewritten on every result.
        if (dealResults.size() > maxHistorySize) {
            dealResults.remove(0);
        }
        onResultsUpdated(dealResults);
        writeHistory(dealResults);
    }

    protected void writeHistory(List<DealResult> dealResults) {
        rouletteService.rouletteWriteClientParam(getParamKey(), toString(dealResults));
    }

    protected String getParamKey() {
        // Example: a game code of "abc" gives the key "ro_stats_abc".
        return STATS_PREFIX + GameContext.gameData().getGameCode();
    }

    protected String toString(List<DealResult> dealResults) {
        StringBuilder stringBuilder = new StringBuilder();
        for (DealResult result : dealResults) {
            stringBuilder.append(result.getPocketNumber()).append(',');
        }
        // Removes the trailing comma. Example: pockets 7, 12, 0 become "7,12,0".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    protected void readHistory() {
        // Only sends the request. The data reaches onReadResponse through the handler registered
        // in addNetworkHandler.
        rouletteService.rouletteReadClientParam(getParamKey());
    }

    protected void onReadResponse(String response) {
        parseString(response, dealResults);
        onResultsUpdated(dealResults);
        historyWidget.updateHistoryContent();
    }

    protected void parseString(String string, List<DealResult> dealResults) {
        // Clears the target first, so stored history replaces whatever was collected before.
        // Example: "5,x,40" keeps 5 if it has a colour, logs a warning for x, and silently drops
        // 40 if it has no colour.
        dealResults.clear();
        String[] ss = string.split(",");
        for (String s : ss) {
            try {
                int number = Integer.parseInt(s);
                PocketColor color = pocketColorsMap.get(number);
                if (color != null) {
                    dealResults.add(new DealResult(number, color));
                }
            } catch (Exception e) {
                Logger.warn("[StatisticsController] can't parse history result: " + s);
            }
        }
    }

    protected void onResultsUpdated(List<DealResult> dealResults) {
        // Hands the list itself to the widget, not a copy, so later adds and trims change the list
        // the widget holds.
        historyWidget.setResults(dealResults);
    }
}
