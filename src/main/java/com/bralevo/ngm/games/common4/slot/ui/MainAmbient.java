/*
 * Plays one looping ambient sound and lowers, restarts or restores it in response to win tickups,
 * reel anticipation and feature wins. The constructor reads the "main_ambient" entry of the
 * project's "sound" config before it looks up the sound, and a missing sound is replaced by
 * Sound.Silence. play waits for the audio pool to become ready before it starts the loop, and stop
 * cancels that wait. init subscribes to the win panel, the reels controller and feature win
 * events, then starts playback. Tickup start and stop, together with the featureFinished flag,
 * decide whether the sound fades out, restarts or fades back in.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.FadeHolder;
import com.bralevo.ngm.games.common4.core.audio.SoundSet;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.slot.events.ui.AnticipationEvent;
import com.bralevo.ngm.games.common4.slot.events.ui.FeatureWinEvent;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;
import com.bralevo.utils.concurrent.Handler;

public class MainAmbient extends UIStateHandler.Stub implements Configurable<JMObject<JMNode>> {

    public static final String KEY = "main-ambient-ui-state-handler";

    /**
     * Both ids can be replaced by the "sound" and "pool" config keys. soundId must be settled
     * before the constructor looks the sound up.
     */
    protected String soundId = "main_ambient";
    protected String poolId = "sfx";

    /**
     * play starts the loop at fadeIn's target volume, and stop leaves the sound at fadeOut's
     * target volume.
     */
    protected FadeHolder fadeIn = new FadeHolder(0, 1, 1000, Interpolator.LINEAR);
    protected FadeHolder fadeOut = new FadeHolder(1, 0, 1000, Interpolator.LINEAR);

    protected Sound sound;

    /**
     * This is non-null only while play waits for the pool, and stop uses it to tell a pending wait
     * from a started sound.
     */
    private Handler<LoadableResource> poolReadyHandler;
    protected boolean poolReady;

    protected IWinPanel winPanel;

    /**
     * tickup lets the win panel listener react only to changes. featureFinished is set after a
     * feature ends and is cleared at the next tickup stop.
     */
    protected boolean tickup;
    protected boolean featureFinished;

    public MainAmbient() {
        JMObject<JMObject<JMNode>> config = JMHelper.asObject(Project.config().<JMNode>get("sound"));
        JMObject<JMNode> ambientConfig = JMHelper.asObject(config.get("main_ambient"));
        // setup runs before Audio.getSound, so a "sound" key in the config changes which sound is
        // fetched.
        if (!JMHelper.isNull(ambientConfig)) { setup(ambientConfig); }
        this.sound = Audio.getSound(soundId);
        // If there is no such sound, Sound.Silence is used and the pool counts as ready, so play
        // never waits on a pool for it.
        if (this.sound == null) {
            this.sound = new Sound.Silence();
            poolReady = true;
        }
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains("sound")) {
            this.soundId = config.getString("sound", soundId);
        }
        if (config.contains("pool")) {
            this.poolId = config.getString("pool", poolId);
        }
        if (config.contains("fade.in")) {
            this.fadeIn.setup(JMHelper.asObject(config.get("fade.in")));
        }
        if (config.contains("fade.out")) {
            this.fadeOut.setup(JMHelper.asObject(config.get("fade.out")));
        }
    }

    public void play() {
        // Until the pool is ready, only one handler is registered, so repeated play calls while
        // waiting add no duplicates.
        if (!poolReady) {
            if (poolReadyHandler == null) {
                poolReadyHandler = new Handler<LoadableResource>() {
                    @Override
                    public void handle(LoadableResource resource) {
                        // The handler clears itself before it calls play again, and that call
                        // takes the ready branch and starts the loop.
                        poolReady = true;
                        poolReadyHandler = null;
                        play();
                    }
                };
                getPool().addReadyHandler(poolReadyHandler);
            }
        } else if (!sound.isPlaying()) {
            sound.setVolume(fadeIn.getTo());
            sound.loop();
        }
    }

    public void stop() {
        // A pending pool wait means the loop never started, so only the wait is cancelled.
        // poolReady stays false, and the next play registers a handler again.
        if (poolReadyHandler != null) {
            getPool().removeReadyHandler(poolReadyHandler);
            poolReadyHandler = null;
        } else {
            sound.setVolume(fadeOut.getTo());
            sound.stop();
        }
    }

    public void fadeIn() {
        // Running fades in both directions are cancelled first, so two fades never drive the
        // volume at once.
        stopFade();
        // Nothing is done when the sound already plays at the fade-in target, for example at
        // volume 1 with the default fade from 0 to 1.
        if (sound.isPlaying() && fadeIn.getTo() == sound.getVolume()) {
            return;
        }
        fadeIn.start(sound, true, new Sound.Fade.Handler() {
            @Override
            public void onStart() {
                // The fade may begin on a stopped sound, so playback starts when the fade starts.
                if (!sound.isPlaying()) { play(); }
            }
        });
    }

    public void fadeOut() { fadeOut(false); }

    public void fadeOut(final boolean stopSound) {
        stopFade();
        // A fade runs only when the sound plays and is not already at the fade-out target.
        // Otherwise the requested stop happens at once instead of after the fade ends.
        if (sound.isPlaying() && fadeOut.getTo() != sound.getVolume()) {
            fadeOut.start(sound, true, new Sound.Fade.Handler() {
                @Override
                public void onEnd() {
                    if (stopSound) { stop(); }
                }
            });
        } else {
            if (stopSound) { stop(); }
        }
    }

    protected void stopFade() {
        fadeIn.stop();
        fadeOut.stop();
    }

    protected AudioPool getPool() {
        // The pool the sound belongs to through SoundSet is preferred, and the pool named by
        // poolId is the fallback.
        AudioPool pool = SoundSet.getPool(sound);
        return pool == null ? Audio.getPool(poolId) : pool;
    }

    public Sound getSound() {
        return sound;
    }

    @Override
    public void init(UIComponents ui) {
        super.init(ui);
        winPanel = ui.getView().winPanel();
        winPanel.getWinIncreaseProperty().addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty property) {
                // A value of 1 ends a tickup, and any other value marks one in progress. Because
                // of the flag, the values 0.2, 0.6, 1 give one onTickupStart and one onTickupStop.
                if (property.getValue() == 1) {
                    if (tickup) {
                        tickup = false;
                        onTickupStop();
                    }
                } else {
                    if (!tickup) {
                        tickup = true;
                        onTickupStart();
                    }
                }
            }
        });
        ui.getReelsController().addEventHandler(AnticipationEvent.class, new Handler<AnticipationEvent>() {
            @Override
            public void handle(AnticipationEvent event) {
                if (event.getAction() == AnticipationEvent.Action.START) {
                    onAnticipationStart();
                }
                else if (event.getAction() == AnticipationEvent.Action.STOP) {
                    onAnticipationStop();
                }
            }
        });
        // A feature win fades the ambient out and then stops it.
        GameContext.addDisposableHandler(FeatureWinEvent.class, new Handler<FeatureWinEvent>() {
            @Override
            public void handle(FeatureWinEvent event) {
                onFeaturePending();
            }
        });
        // Playback starts only after all listeners are in place.
        play();
    }

    @Override
    public void restoreBrokenGame() {
        // When a broken game resumes inside a feature, the ambient fades out and stops.
        if (SlotGame.state().isAnyFeature()) {
            fadeOut(true);
        }
    }

    @Override
    public void featureFinished(long feature) {
        // Only a positive feature outside the before-feature state sets the flag, which later lets
        // a tickup restart the ambient and fade it in.
        if (feature > 0) {
            if (!SlotGame.state().isBeforeFeature()) {
                featureFinished = true;
            }
        }
    }

    protected void onTickupStart() {
        int winRange = winPanel.getWinRange();
        int bigWinLevel = SlotGame.config().getAnimationsConfig().getBigWinLevel();
        // A win range at or above the big win level fades the ambient out without stopping it.
        // Otherwise, after a feature, play restarts the loop that onFeaturePending stopped.
        if (winRange >= bigWinLevel) {
            fadeOut();
        } else if (featureFinished) {
            play();
        }
    }

    protected void onTickupStop() {
        // The sound fades back in when it still plays, as after a big win fade-out, or when a
        // feature just ended. The flag is cleared after every tickup.
        if (sound.isPlaying() || featureFinished) {
            fadeIn();
        }
        featureFinished = false;
    }

    protected void onAnticipationStart() {
        fadeOut();
    }

    protected void onAnticipationStop() {
        // If the state is before a feature when anticipation ends, the ambient stops outright.
        // Otherwise it fades back in.
        if (SlotGame.state().isBeforeFeature()) {
            stop();
        } else {
            fadeIn();
        }
    }

    protected void onFeaturePending() {
        fadeOut(true);
    }

}
