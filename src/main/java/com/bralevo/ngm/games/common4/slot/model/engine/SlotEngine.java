package com.bralevo.ngm.games.common4.slot.model.engine;

import com.bralevo.casino.gateway.game.messages.slot.SlotSpinErrorResponse;
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinRequest;
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinResponse;
import com.bralevo.core.client.api.IEventHandler;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.Network;
import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.CascadeRoundProcessor;
import com.bralevo.ngm.games.common4.slot.model.Display;
import com.bralevo.ngm.games.common4.slot.model.common.Bet;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.SpinResult;
import com.bralevo.ngm.games.common4.slot.model.config.JmmWinRangeResolver;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DefaultWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.RoundWinComparator;
import com.bralevo.ngm.games.common4.slot.project.Features;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.concurrent.Callback;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The slot game's engine: the player's bet, the display of the last spin and the spins themselves.
 * A spin is sent to the game server on the game's connector, which answers with the reel stops; the
 * engine reads the display
 * off the reel strips and pays it by the paytable.
 */
public class SlotEngine {

    /**
     * Used when the state names no reels set, and sent as such with the spin request.
     */
    public static final String DEFAULT_REELS_SET = "regular";

    protected Bet bet;
    protected Display display;
    protected IWinRangeResolver winRangeResolver;
    protected SpinResult spinResult;
    protected CascadeRoundProcessor cascadeRoundProcessor = new CascadeRoundProcessor();
    protected Map<Integer, List<Integer>> lastCollapse;
    protected int collapses;

    protected SlotGameConfiguration config() {
        return SlotGame.config();
    }

    public Bet getBet() {
        // Built on first use from the config and the limits, so both must be loaded by then.
        if (bet == null) {
            SlotGameConfiguration config = config();
            bet = new Bet(config.getTotalBetMultiplier());
            bet.linesProperty().setValue(config.getSelectedLines());
            bet.coinsPerLineProperty().setValue(config.getCoinsPerLine());
            List<Long> coinSizes = GameContext.limits().getCoinSizes();
            if (!coinSizes.isEmpty()) {
                // The configured coin index is clamped into the limits' list: index 7 with 4 sizes
                // takes the last, and -1 takes the first. With no coin sizes, no coin size is set
                // here.
                bet.coinSizeProperty().setValue(coinSizes.get(Math.min(Math.max(0, config.getCoinIndex()), coinSizes.size() - 1)));
            }
        }
        return bet;
    }

    public Display getDisplay() {
        if (display == null) {
            List<Reel> strips = getReels();
            int[] heights = config().getInitDisplayHeight();
            // Without initial heights, every reel gets the configured display height.
            if (heights == null) {
                heights = new int[strips.size()];
                Arrays.fill(heights, config().getDisplayHeight());
            }
            display = new Display(strips, heights, config().getReelStopLine());
            List<Integer> stops = config().getReelsConfig().getDefaultStops();
            // Before any spin, the display shows the configured default stops, or stop 0 on every
            // reel.
            display.setReelStops(stops != null ? stops : Collections.nCopies(strips.size(), 0));
        }
        return display;
    }

    /**
     * The reel strips of the set the current mode spins (the "regular" set otherwise).
     */
    public List<Reel> getReels() {
        String set = getReelsSet();
        List<Reel> reels = config().getReels().get(set);
        // A set missing from the config falls back to the first configured set. With no sets
        // configured at all, this throws NoSuchElementException.
        return reels != null ? reels : config().getReels().values().iterator().next();
    }

    protected String getReelsSet() {
        String set = SlotGame.state().getReelsSet();
        return set != null ? set : DEFAULT_REELS_SET;
    }

    // ---- bet

    /**
     * Plays so many lines, if the game lets the player choose and there are so many paylines.
     */
    public boolean setLines(int lines) {
        // Rejected for fixed-lines games and outside 1 to the paylines count; for example, 20
        // paylines accept 1 to 20.
        if (config().isFixedLines() || lines < 1 || lines > config().getPaylines().size()) {
            return false;
        }
        getBet().linesProperty().setValue(lines);
        return true;
    }

    /**
     * Plays the coin size, if it is one of the limits' coin sizes.
     */
    public boolean setCoinSize(long coinSize) {
        if (!GameContext.limits().getCoinSizes().contains(coinSize)) {
            return false;
        }
        getBet().coinSizeProperty().setValue(coinSize);
        return true;
    }

    public boolean setCoinsPerLine(int coinsPerLine) {
        if (coinsPerLine < 1 || coinsPerLine > config().getMaxCoinsPerLine()) {
            return false;
        }
        getBet().coinsPerLineProperty().setValue(coinsPerLine);
        return true;
    }

    /**
     * The highest bet: all lines, the largest coin size, the most coins per line.
     */
    public void setMaxBet() {
        // Each setter checks its own limits, so in a fixed-lines game, or with no coin sizes, that
        // part of the bet stays unchanged.
        if (!config().isFixedLines()) {
            setLines(config().getPaylines().size());
        }
        List<Long> coinSizes = GameContext.limits().getCoinSizes();
        if (!coinSizes.isEmpty()) {
            setCoinSize(Collections.max(coinSizes));
        }
        setCoinsPerLine(config().getMaxCoinsPerLine());
    }

    // ---- win ranges

    public IWinRangeResolver getWinRangeResolver() {
        if (winRangeResolver == null) {
            JmmWinRangeResolver resolver = new JmmWinRangeResolver();
            resolver.setup(Project.config("win_ranges"));
            winRangeResolver = resolver;
        }
        return winRangeResolver;
    }

    public int getWinRange(long win) {
        Integer range = getWinRangeResolver().getWinRange(win);
        // A null range from the resolver counts as 0.
        return range == null ? 0 : range;
    }

    // ---- spin

    /**
     * Sends a spin of the current bet (for real money on the GTS server, for fun on the demo one;
     * a free spin says so) and, once the server has answered with the stops, gives the result:
     * the display they show, its wins (best first) and their total, capped by the round's maximum
     * win. A spin outside features starts a new round.
     */
    public void spin(final Callback<ISpinResult> callback) {
        if (!SlotGame.state().isAnyFeature()) {
            // The previous win is cleared only outside features; spins within a feature keep it.
            SlotGame.winProcessor().clearWin();
        }
        Bet bet = getBet();
        SlotSpinRequest request = new SlotSpinRequest();
        request.setGameCode(config().getGameCode());
        request.setReelsSet(getReelsSet());
        request.setLines(bet.getLines());
        request.setCoinSize(bet.getCoinSize());
        request.setCoinsPerLine(bet.getCoinsPerLine());
        // Real money only against the GTS server type; any other server plays for fun.
        request.setRealMode(config().getServerType() == GameConfiguration.ServerType.GTS);
        request.setFreeSpin(SlotGame.state().isFreeSpins());
        // A new SpinCall for every spin, so its handlers serve this request only.
        new SpinCall(callback).send(request);
    }

    /**
     * A spin sent to the server: its answer (or the server's error) comes on the connector's thread,
     * and the game takes it on its next frame.
     */
    private class SpinCall {
        private final Callback<ISpinResult> callback;

        private final IEventHandler<SlotSpinResponse> onResponse = new IEventHandler<SlotSpinResponse>() {
            @Override
            public void onEvent(final SlotSpinResponse response) {
                // Both handlers are removed on the first answer, success or error, so a later
                // response does not reach this call.
                remove();
                Project.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // The max win is set before the result is built, because createSpinResult
                        // adds the wins through the win processor.
                        SlotGame.winProcessor().setMaxWin(response.getData().getMaxWin());
                        callback.onSuccess(createSpinResult(response.getData().getStops()));
                    }
                });
            }
        };

        private final IEventHandler<SlotSpinErrorResponse> onError = new IEventHandler<SlotSpinErrorResponse>() {
            @Override
            public void onEvent(final SlotSpinErrorResponse response) {
                remove();
                Project.runLater(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("[SlotEngine] Spin failed: " + response.getData());
                        callback.onFailure(new IllegalStateException(String.valueOf(response.getData())));
                    }
                });
            }
        };

        SpinCall(Callback<ISpinResult> callback) {
            this.callback = callback;
        }

        void send(SlotSpinRequest request) {
            // The handlers are registered before the request is sent, so an early answer is not
            // missed.
            Network.registerEventHandler(onResponse, SlotSpinResponse.class);
            Network.registerEventHandler(onError, SlotSpinErrorResponse.class);
            Network.send(request);
        }

        void remove() {
            Network.removeEventHandler(onResponse, SlotSpinResponse.class);
            Network.removeEventHandler(onError, SlotSpinErrorResponse.class);
        }
    }

    protected SpinResult createSpinResult(List<Integer> stops) {
        // A new spin starts the collapse count again.
        collapses = 0;
        // The strips are set before the stops, because the stops index into the current mode's
        // strips.
        getDisplay().setStrips(getReels());
        getDisplay().setReelStops(stops);
        SlotGame.anticipation().update(display);
        List<RoundWin> wins = calculateWins();
        long total = 0;
        for (RoundWin win : wins) {
            // The total sums what addWin returns rather than the raw wins.
            total += SlotGame.winProcessor().addWin(win.getWin());
        }
        spinResult = new SpinResult(this, total, wins);
        return spinResult;
    }

    /**
     * Plays a cascade of the last result's wins (see CascadeRoundProcessor) and gives the result of
     * the display it leaves: its wins, and the round's total so far. The round's maximum of
     * collapses ("max_collapses", 0 for none) ends the cascades when it is reached.
     */
    public void collapse(final Callback<ISpinResult> callback) {
        // Requires a previous spin, since spinResult is null until then. It is captured here
        // because the callback replaces it.
        final SpinResult previous = spinResult;
        cascadeRoundProcessor.collapse(previous.getRoundWins(), new Callback<Map<Integer, List<Integer>>>() {
            @Override
            public void onSuccess(Map<Integer, List<Integer>> removed) {
                lastCollapse = removed;
                collapses++;
                int max = config().getReelsConfig().getMaxCollapses();
                // For example, with max 3 the third collapse flags the limit; a max of 0 or less
                // never does.
                if (max > 0 && collapses >= max) {
                    SlotGame.winProcessor().setMaxCollapsesReached(true);
                }
                List<RoundWin> wins = calculateWins();
                // The total carries on from the previous result: 40 won on the spin plus 15 on
                // this cascade gives 55.
                long total = previous.getTotalWin();
                for (RoundWin win : wins) {
                    total += SlotGame.winProcessor().addWin(win.getWin());
                }
                spinResult = new SpinResult(SlotEngine.this, total, wins);
                callback.onSuccess(spinResult);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    public void setCascadeRoundProcessor(CascadeRoundProcessor processor) {
        cascadeRoundProcessor = processor;
    }

    /**
     * The rows the last cascade removed, per reel.
     */
    public Map<Integer, List<Integer>> getLastCollapse() {
        return lastCollapse;
    }

    /**
     * The wins of the display by the calculator of the game's math pattern.
     */
    public List<RoundWin> calculateWins() {
        // Any math pattern other than PAYLINES uses the ways calculator.
        String key = config().getMathPattern() == SlotGameConfiguration.MathPattern.PAYLINES ? "line-win" : "way-win";
        DefaultWinCalculator calculator = Features.getCalculatorProvider().create(key);
        List<RoundWin> wins = new ArrayList<>(calculator.calculate(getDisplay(), getBet()));
        // The calculator's list is copied first, then sorted best first.
        Collections.sort(wins, new RoundWinComparator());
        return wins;
    }

    public SpinResult getSpinResult() {
        return spinResult;
    }
}
