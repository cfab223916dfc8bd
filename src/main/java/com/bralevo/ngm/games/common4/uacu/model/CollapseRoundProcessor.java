/*
 * Builds reel stops locally, with no request. For each display column it makes a list of 100
 * random symbol indices, each from zero to the symbol count minus one. The whole list of columns
 * goes to the callback's success path at once.
 */
package com.bralevo.ngm.games.common4.uacu.model;

import com.bralevo.ngm.games.common4.slot.model.CascadeRoundProcessor;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.concurrent.Callback;

import java.util.ArrayList;
import java.util.List;

public class CollapseRoundProcessor extends CascadeRoundProcessor {

    @Override
    protected void _fetchReelStops(Callback<List<?>> callback) {
        List<List<Integer>> reels = new ArrayList<>();
        for (int i = 0; i < SlotGame.engine().getDisplay().getWidth(); i++) {
            List<Integer> stops = new ArrayList<>();
            for (int j = 0; j < 100; j++) {
                stops.add(MathUtils.random().nextInt(SlotGame.config().getSymbols().size()));
            }
            reels.add(stops);
        }
        callback.onSuccess(reels);
    }
}
