package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.ngm.games.common4.slot.model.config.CascadeReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.CascadeReel;
import com.bralevo.ngm.uicore.animation.Animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reels controller of cascade reels: besides spins, it plays the cascades of a round, the
 * winning symbols of each reel falling out and the ones above falling into their places.
 */
public class CascadeReelsController extends ReelsController {

    /**
     * Collapses the rows of each reel (top is 0) to what the engine's display shows after the
     * cascade; the callback runs when the symbols have fallen.
     */
    public void collapse(Map<Integer, List<Integer>> removed, Runnable onCollapsed) {
        // The longest fall time of any reel in the map, so the callback waits for the slowest
        // reel.
        int fall = 0;
        for (Map.Entry<Integer, List<Integer>> e : removed.entrySet()) {
            AbstractReel reel = reels.get(e.getKey());
            // Only cascade reels collapse, but every listed reel's config still counts toward the
            // fall time.
            if (reel instanceof CascadeReel) {
                List<Integer> column = SlotGame.engine().getDisplay().getReels().get(e.getKey());
                List<Integer> fallen = new ArrayList<>();
                // Takes one symbol per removed row from the top of the engine's column, in reverse
                // order: with 2 rows removed, fallen is [column[1], column[0]].
                for (int i = e.getValue().size() - 1; i >= 0; i--) {
                    fallen.add(column.get(i));
                }
                ((CascadeReel) reel).collapse(e.getValue(), fallen);
            }
            if (reel.getRotationConfig() instanceof CascadeReelsRotationConfig) {
                fall = Math.max(fall, ((CascadeReelsRotationConfig) reel.getRotationConfig()).getFallDuration());
            }
        }
        // With no cascade config on any reel the delay is 0, and the callback runs as soon as the
        // sequence starts.
        new Animation.Sequence(new Animation.Delay(fall), new Animation.Action(onCollapsed)).start();
    }
}
