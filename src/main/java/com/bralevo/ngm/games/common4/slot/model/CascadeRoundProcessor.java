package com.bralevo.ngm.games.common4.slot.model;

import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.utils.concurrent.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays a cascade of a round: the winning symbols are removed, the symbols above them fall into
 * their places and new symbols fall in from the top. The new symbols come from the reel stops
 * fetched for the cascade: per reel, the symbols to fall in, the first one lowest. By default they
 * are the reel strip's symbols above the window, so the strip goes on falling.
 */
public class CascadeRoundProcessor {

    /**
     * Collapses the wins on the engine's display; the callback gets, per reel, the rows removed
     * (top is 0).
     */
    public void collapse(final List<RoundWin> wins, final Callback<Map<Integer, List<Integer>>> callback) {
        // The fetch may answer later. The display is read when the refill arrives, not when
        // collapse is called.
        _fetchReelStops(new Callback<List<?>>() {
            @Override
            public void onSuccess(List<?> refill) {
                callback.onSuccess(collapse(SlotGame.engine().getDisplay(), wins, refill));
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the display is left unchanged.
                callback.onFailure(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected Map<Integer, List<Integer>> collapse(Display display, List<RoundWin> wins, List<?> refill) {
        // A TreeMap hands the callback the reels in ascending order. The rows of each reel keep
        // the order of the wins and are not sorted.
        Map<Integer, List<Integer>> removed = new TreeMap<>();
        for (RoundWin win : wins) {
            for (Slot slot : win.getWinningSlots()) {
                List<Integer> rows = removed.get(slot.getX());
                if (rows == null) {
                    removed.put(slot.getX(), rows = new ArrayList<>());
                }
                // A slot that is in several wins is removed once.
                if (!rows.contains(slot.getY())) {
                    rows.add(slot.getY());
                }
            }
        }
        List<List<Integer>> columns = new ArrayList<>();
        // The stops are copied, so they are not changed in place before setReels.
        List<Integer> stops = new ArrayList<>(display.getReelStops());
        for (int x = 0; x < display.getWidth(); x++) {
            List<Integer> column = display.getReels().get(x);
            List<Integer> rows = removed.get(x);
            if (rows == null) {
                // A reel with nothing removed keeps its own column list object.
                columns.add(column);
                continue;
            }
            List<Integer> kept = new ArrayList<>();
            for (int y = 0; y < column.size(); y++) {
                if (!rows.contains(y)) {
                    kept.add(column.get(y));
                }
            }
            List<Integer> newSymbols = (List<Integer>) refill.get(x);
            List<Integer> fallen = new ArrayList<>();
            // The refill lists the lowest symbol first, so it is laid in reversed. Example: with 2
            // rows removed and a refill of [a, b, c], the column becomes b, a, then the kept
            // symbols top to bottom. The refill needs at least as many entries as rows removed.
            for (int i = rows.size() - 1; i >= 0; i--) {
                fallen.add(newSymbols.get(i));
            }
            fallen.addAll(kept);
            columns.add(fallen);
            if (x < stops.size()) {
                // The stop moves up the strip by the rows removed, so 10 with 2 removed becomes 8.
                // It is not wrapped here and can go below 0.
                stops.set(x, stops.get(x) - rows.size());
            }
        }
        display.setReels(columns, stops);
        return removed;
    }

    /**
     * The symbols to fall in, per reel: by default the strip's symbols above the window, nearest
     * first.
     */
    protected void _fetchReelStops(Callback<List<?>> callback) {
        Display display = SlotGame.engine().getDisplay();
        List<List<Integer>> reels = new ArrayList<>();
        for (int x = 0; x < display.getWidth(); x++) {
            List<Integer> strip = SlotGame.engine().getReels().get(x).getSymbols();
            // The strip index of the window's top row.
            int top = display.getReelStops().get(x) - SlotGame.config().getReelStopLine();
            List<Integer> above = new ArrayList<>();
            // Starts at 1, the symbol right above the window, so the nearest comes first. That is
            // the one collapse lays lowest. The height of the reel is fetched, enough for any
            // number of removed rows. top - i can fall below 0, so it goes through
            // validateReelStop with the strip size.
            for (int i = 1; i <= display.getHeight(x); i++) {
                above.add(strip.get(SlotUtils.validateReelStop(top - i, strip.size())));
            }
            reels.add(above);
        }
        // This default answers at once, before the method returns.
        callback.onSuccess(reels);
    }
}
