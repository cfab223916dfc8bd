// Stand-in for the slot game server (not in the repository), which a slot game's engine sends its spins
// to: it draws a reel stop on each reel strip of the game's config ("reels": {"type", "symbols"}) with its
// own random source and answers at once, with the game's maximum round win ("max_win") when it has one.
package com.bralevo.ngm.games.server;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.concurrent.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SlotServer {
    private static Random random = new Random();

    /** The answer to a spin. */
    public static class SpinResponse {
        public final List<Integer> stops;
        public final String maxWin;

        SpinResponse(List<Integer> stops, String maxWin) {
            this.stops = stops;
            this.maxWin = maxWin;
        }
    }

    private final Map<String, List<Integer>> stripLengths = new LinkedHashMap<>();
    private String maxWin;
    private final List<String> log = new ArrayList<>();

    /** Replaces the server's random source (a seeded one gives the same stops again). */
    public static void setRandom(Random source) {
        random = source;
    }

    /** A session of the game whose config is given. */
    public static SlotServer connect(JMObject<JMNode> gameConfig) {
        SlotServer server = new SlotServer();
        if (gameConfig != null) server.maxWin = gameConfig.getString("max_win");
        JMNode reels = gameConfig == null ? null : gameConfig.get("reels");
        if (JMHelper.isArray(reels)) {
            for (JMNode node : JMHelper.<JMArray<JMNode>>asArray(reels)) {
                JMObject<JMNode> reel = JMHelper.asObject(node);
                String type = reel.getString("type");
                if (!server.stripLengths.containsKey(type)) server.stripLengths.put(type, new ArrayList<Integer>());
                server.stripLengths.get(type).add(JMHelper.<JMArray<JMNode>>asArray(reel.get("symbols")).size());
            }
        }
        return server;
    }

    /** Plays a spin on the strips of the set (the first set when null or unknown): a stop a strip. */
    public void spin(String reelsSet, long totalBet, Callback<SpinResponse> callback) {
        List<Integer> lengths = stripLengths.get(reelsSet);
        if (lengths == null && !stripLengths.isEmpty()) lengths = stripLengths.values().iterator().next();
        if (lengths == null) {
            callback.onFailure(new IllegalStateException("no reel strips"));
            return;
        }
        List<Integer> stops = new ArrayList<>();
        for (int length : lengths) stops.add(random.nextInt(length));
        log.add("spin " + totalBet + " " + stops);
        callback.onSuccess(new SpinResponse(stops, maxWin));
    }

    public List<String> getLog() {
        return log;
    }
}
