/*
 * An ambient sound that carries a companion win loop and a list of audio pools to mute. Playing it
 * starts the win loop at volume 0 with the same delay and mutes the listed pools. When the ambient
 * ends, the loop stops and the pools are unmuted. In between, startTickup raises the loop's
 * volume, with a fade when a duration is configured. stopTickup lowers the volume again and plays
 * the win-end sound. The tickup flag keeps each start paired with one stop.
 */
package com.bralevo.ngm.games.common4.slot.audio;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.SoundHandlerProxy;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.JMM;

import java.util.ArrayList;
import java.util.List;

public class SyncAmbient extends Sound.Ref {

    protected Interpolator fadeInInterpolator = Interpolator.EASE_IN;
    protected Interpolator fadeOutInterpolator = Interpolator.EASE_OUT;

    /**
     * Ids of audio pools muted while this sound plays; ids with no pool are skipped.
     */
    protected List<String> dwbPool = new ArrayList<String>();
    protected Sound winLoop;
    protected Sound winEnd;

    protected Sound.Fade fadeIn;
    protected Sound.Fade fadeOut;

    protected int fadeInDuration;
    protected int fadeOutDuration;

    protected boolean tickup;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);

        if (config.contains("win-loop")) {
            winLoop = Audio.getSound(config.getString("win-loop"));
        }
        if (config.contains("win-end")) {
            winEnd = Audio.getSound(config.getString("win-end"));
        }

        // A single value becomes a one-element pool list, and a new list replaces any earlier one.
        if (config.contains("dwb-pool")) {
            dwbPool.clear();
            JMNode node = config.get("dwb-pool");
            if (JMHelper.isArray(node)) {
                JMM.stringCollection(node, dwbPool);
            } else {
                dwbPool.add(JMHelper.asValue(node).asText());
            }
        }

        if (config.contains("fade.in")) {
            fadeInDuration = config.getInt("fade.in", 0);
        }
        if (config.contains("fade.out")) {
            fadeOutDuration = config.getInt("fade.out", 0);
        }

        if (config.contains("fade.in.interpolator")) {
            fadeInInterpolator = Animations.getInterpolator(config.get("fade.in.interpolator"));
        }
        if (config.contains("fade.out.interpolator")) {
            fadeOutInterpolator = Animations.getInterpolator(config.get("fade.out.interpolator"));
        }
    }

    @Override
    public boolean play(int delay, SoundHandler handler) {
        playWinLoop(delay);
        // The proxy passes the end on to the caller's handler first, then restores the loop and
        // the pools.
        return super.play(delay, new SoundHandlerProxy<Sound>(handler){
            @Override
            public void onEnd(Sound sound) {
                super.onEnd(sound);
                stopWinLoop();
            }
        });
    }

    protected void playWinLoop(int delay) {
        if (winLoop != null) {
            winLoop.setVolume(0);
            winLoop.play(delay, null);
        }
        for (String poolId : dwbPool) {
            AudioPool pool = Audio.getPool(poolId);
            if (pool != null) {
                pool.setMuted(true);
            }
        }
    }

    protected void stopWinLoop() {
        if (winLoop != null) {
            winLoop.stop();
        }
        for (String poolId : dwbPool) {
            AudioPool pool = Audio.getPool(poolId);
            if (pool != null) {
                pool.setMuted(false);
            }
        }
    }

    public void startTickup() {
        if (tickup) {
            return;
        }
        // Without a win loop the flag stays false, so stopTickup then only plays the end sound.
        if (winLoop != null) {
            tickup = true;
            if (fadeInDuration > 0) {
                winLoop.fade(fadeIn = Sound.Fade.IN(fadeInDuration, fadeInInterpolator), null);
            } else {
                winLoop.setVolume(1);
            }
        }
    }

    public void stopTickup() {
        if (tickup && winLoop != null) {
            tickup = false;
            // Stops any fade-in still in progress before the volume is lowered.
            stopFade(fadeIn);
            if (fadeOutDuration > 0) {
                winLoop.fade(fadeOut = Sound.Fade.OUT(fadeOutDuration, fadeOutInterpolator), null);
            } else {
                winLoop.setVolume(0);
            }
        }
        // The end sound plays on every call, even when no tickup was active.
        if (winEnd != null) {
            winEnd.play();
        }
    }

    protected void stopFade() {
        stopFade(fadeIn);
        stopFade(fadeOut);
    }

    protected void stopFade(Sound.Fade fade) {
        if (fade != null) {
            fade.setFadeHandler(new Sound.Fade.Handler());
            fade.stop();
        }
    }

    @Override
    public void setId(String id) {
        // Only the first id is kept; later calls leave it unchanged.
        if (getId() != null) return;
        super.setId(id);
    }
}
