// Stand-in for the slot games' server (not in the repository), which a slot game's engine sends its spins
// to as SlotSpinRequest messages on the game's connector: for the game of the request's code it draws a
// reel stop on each reel strip of the set played (the game's config "reels": {"type", "symbols"}) with its
// own random source, pays the display those stops show by the game's paytable for the bet (capped by the
// game's "max_win") and answers with the stops, the cap, the bet and the win. It listens on loopback (listen), one
// JSON message per line as the gateway does (com.bralevo.core.client.Connector), for the framework's
// example start; the gateway stand-in hands it the spins of the games the app runs (play).
package com.bralevo.ngm.games.server;

import com.bralevo.casino.common.types.game.response.SlotSpinInfo;
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinErrorResponse;
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinRequest;
import com.bralevo.casino.gateway.game.messages.slot.SlotSpinResponse;
import com.bralevo.core.client.Connector;
import com.bralevo.core.client.EventManager;
import com.bralevo.core.messages.api.ErrorInfo;
import com.bralevo.core.messages.api.Message;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.SlotGameModule;
import com.bralevo.ngm.games.common4.slot.model.Display;
import com.bralevo.ngm.games.common4.slot.model.common.Bet;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DefaultWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.PaylineWinCalculator;
import com.bralevo.ngm.games.common4.slot.model.engine.math.WayWinCalculator;
import com.bralevo.ngm.uicore.project.Project;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SlotServer implements Closeable {
    public static final int ERROR_UNKNOWN_GAME = 2001;

    private static Random random = new Random();

    /** A game the server plays: its config parsed as the framework does, and its round's cap. */
    private static class Game {
        final SlotGameConfiguration config = new SlotGameConfiguration();
        String maxWin;
    }

    private final Map<String, Game> games = new ConcurrentHashMap<>();
    private ServerSocket server;

    /** Replaces the server's random source (a seeded one gives the same stops again). */
    public static void setRandom(Random source) {
        random = source;
    }

    /** Plays the game whose config is given, by its "game_code" (read by the framework's slot module). */
    public SlotServer addGame(JMObject<JMNode> gameConfig) {
        Project.start(SlotGameModule.class);
        Game game = new Game();
        game.config.setup(gameConfig);
        game.maxWin = gameConfig.getString("max_win");
        games.put(gameConfig.getString("game_code"), game);
        return this;
    }

    /**
     * The answer to a spin: the stops drawn on the strips of the set (the first set when unknown),
     * and the display's win for the bet; an error for a game the server does not play.
     */
    public Message play(SlotSpinRequest request) {
        final Game game = games.get(request.getGameCode());
        if (game == null) {
            return new SlotSpinErrorResponse(new ErrorInfo(ERROR_UNKNOWN_GAME, "Unknown game " + request.getGameCode()));
        }
        List<Reel> strips = game.config.getReels().get(request.getReelsSet());
        if (strips == null) strips = game.config.getReels().values().iterator().next();
        List<Integer> stops = new ArrayList<>();
        for (Reel strip : strips) stops.add(random.nextInt(strip.getSymbols().size()));

        int[] heights = game.config.getInitDisplayHeight();
        if (heights == null) {
            heights = new int[strips.size()];
            Arrays.fill(heights, game.config.getDisplayHeight());
        }
        Display display = new Display(strips, heights, game.config.getReelStopLine());
        display.setReelStops(stops);
        Bet bet = new Bet(game.config.getTotalBetMultiplier());
        bet.linesProperty().setValue(request.getLines());
        bet.coinSizeProperty().setValue(request.getCoinSize());
        bet.coinsPerLineProperty().setValue(request.getCoinsPerLine());
        DefaultWinCalculator calculator = game.config.getMathPattern() == SlotGameConfiguration.MathPattern.PAYLINES
                ? new PaylineWinCalculator() {
                    @Override
                    protected SlotGameConfiguration config() {
                        return game.config;
                    }
                }
                : new WayWinCalculator() {
                    @Override
                    protected SlotGameConfiguration config() {
                        return game.config;
                    }
                };
        long win = 0;
        for (RoundWin roundWin : calculator.calculate(display, bet)) win += roundWin.getWin();
        if (game.maxWin != null) win = Math.min(win, Math.round(Double.parseDouble(game.maxWin) * 100));

        SlotSpinInfo info = new SlotSpinInfo();
        info.setStops(stops);
        info.setMaxWin(game.maxWin);
        info.setBet(bet.getTotalBet());
        info.setWin(win);
        return new SlotSpinResponse(info);
    }

    /** Answers spins on a loopback port (0 for any free one); the port is given. */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        break;
                    }
                    Thread client = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(socket);
                        }
                    }, "slot-server-client");
                    client.setDaemon(true);
                    client.start();
                }
            }
        }, "slot-server");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        final int spinId = EventManager.idOf(SlotSpinRequest.class);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                Message request = Connector.decode(line, id -> id == spinId ? SlotSpinRequest.class : null);
                if (request == null) continue;
                Message answer = play((SlotSpinRequest) request);
                answer.setUmid(request.getUmid());
                out.println(Connector.encode(answer));
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        if (server != null) server.close();
    }
}
