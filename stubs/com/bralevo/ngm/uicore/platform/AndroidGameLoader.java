// Stand-in for the ngm.uicore game engine's entry on Android (not in the repository), which the app sets as
// NGMLauncher's game module loader: it starts the slot-game framework for a downloaded game from the package's
// own files, as the framework's example start does (com.bralevo.ngm.example): the modules the package's
// config.json names, the game config (slot.json, its symbols with plain slices, as the package has no art), the
// main scene's layout (main-scene.json) and its animations (animations.json, if any), read and set up through
// the example's own steps (SlotSpin.read, SlotSpin.configure, SlotSpin.show). The game's platform calls
// (GameContext.cp()) reach the game screen: its busy state (a round makes it busy) and autoplay state, its
// platform request handler ("SpinAnimationStopped", "AutoPlayStoppedNotification"), its event bus (the scene
// shown) and an alert for a message; the platform's requests come in through the messenger it is given (a pause
// stops the game's clock); the game's network is the app's gateway connection, played on for real money in
// the lobby's real mode (the GTS server type) and for fun otherwise (the demo one). The engine's clock runs on
// the main looper a frame at a time while the game screen is up; the loading view goes at the first frame, once
// the main scene shows (the game is idle then).
package com.bralevo.ngm.uicore.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.gameplatform.NCGamePlatform;
import com.bralevo.gameplatform.NGMLauncher;
import com.bralevo.gameplatform.component.ComponentProvider;
import com.bralevo.gameplatform.dynamicload.ModuleResource;
import com.bralevo.gameplatform.event.GameSceneChangedEvent;
import com.bralevo.gameplatform.messengers.PlatformRequestHandler;
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.example.SlotSpin;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.Network;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.messenger.api.IMessageCallback;
import com.bralevo.ngm.messenger.api.IMessenger;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.utils.storage.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AndroidGameLoader implements NGMLauncher.GameModuleLoader {

    static final int FRAME = 16;

    private boolean paused;

    @Override
    public void load(String gameCode, final ComponentProvider componentProvider, RemoteMessengerAndroid<String> messenger) {
        int engineType = NCGamePlatform.get().getLobby().getLobbyGameInfo(gameCode).getEngineType();
        Resources.setBase(ModuleResource.getGameDir(engineType, gameCode));
        List<String> modules = JMM.stringCollection(SlotSpin.read("config.json").get("modules"), new ArrayList<String>());
        Project.start(modules.toArray(new String[0]));
        GameContext.dispose();
        GameContext.setPlatformMessenger(new Platform(componentProvider));
        Network.setConnector(componentProvider.getNetworkManager().getConnector());

        JMObject<JMNode> json = SlotSpin.read("slot.json");
        SlotSpin.configure(json);
        GameContext.config().setServerType(NCGamePlatform.get().getLobby().isRealMode()
                ? GameConfiguration.ServerType.GTS : GameConfiguration.ServerType.DEMO);
        SlotSpin.show(json, modules);

        messenger.connect(new IMessenger<String>() {
            @Override
            public void request(String message, IMessageCallback<String> callback) {
                try {
                    JSONObject request = new JSONObject(message);
                    if ("PauseGameRequest".equals(request.optString("classifier"))) paused = request.optBoolean("paused");
                } catch (JSONException ignored) {
                }
            }
        }, new RemoteMessengerAndroid.GameModel());
        startClock(componentProvider);
    }

    /** A frame each FRAME ms on the main looper until the game screen is gone; the first one ends the loading. */
    private void startClock(final ComponentProvider componentProvider) {
        final Activity activity = componentProvider.getGameContext().getGameActivity();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private boolean loaded;

            @Override
            public void run() {
                if (activity.isDestroyed()) return;
                if (!loaded) {
                    loaded = true;
                    GameContext.cp().sendGameBusyRequest(false);
                    componentProvider.getGameContext().setLoaded(true);
                    componentProvider.getGameStateController().showLoadingScreen(false);
                }
                if (!paused) Project.advance(FRAME);
                handler.postDelayed(this, FRAME);
            }
        });
    }

    /**
     * The game's platform calls as the game screen takes them (a round keeps the game busy); the calls it
     * has no part for (bet, animations, close button, menu state) are left.
     */
    static class Platform implements IPlatformMessenger {
        private final ComponentProvider provider;
        private final Storage storage = new Storage();

        Platform(ComponentProvider provider) {
            this.provider = provider;
        }

        private void request(String classifier) {
            ((PlatformRequestHandler) provider.getGameContext().getGameMessengerProvider().getPlatformRequestHandler())
                    .onRequest("{\"classifier\":\"" + classifier + "\"}");
        }

        public void roundStart() {
            sendGameBusyRequest(true);
        }

        public void roundEnd() {
            sendGameBusyRequest(false);
            request("SpinAnimationStopped");
        }

        public void betChanged(long totalBet) {
        }

        public void autoplayEnd() {
            provider.getGameContext().setAutoPlay(false);
            request("AutoPlayStoppedNotification");
        }

        public void winAnimationFinished() {
        }

        public void animationFinished() {
        }

        public void showInfoMessage(String title, String message, final Runnable callback) {
            new AlertDialog.Builder(provider.getGameContext().getGameActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (callback != null) callback.run();
                    })
                    .show();
        }

        public void showCloseButton(boolean show) {
        }

        public void setMenuState(Boolean visible, Boolean enabled) {
        }

        public void sendGameBusyRequest(boolean busy) {
            provider.getGameContext().setBusy(busy);
            provider.getGameContext().getGameUiState().setGameNotBusy(!busy);
        }

        public void sendActiveSceneRequest(String sceneName) {
            provider.getEventBus().post(new GameSceneChangedEvent(sceneName));
        }

        public Storage getStorage() {
            return storage;
        }
    }
}
