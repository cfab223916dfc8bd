/*
 * Gathers, once in initialize, every configured sound that is a SyncAmbient, and ties them to the
 * win panel's win-increase property. Each time the property is invalidated, every gathered sound
 * that is playing is switched to tickup mode, or back to normal mode when the value is 1. Sounds
 * found later are not picked up.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.slot.audio.SyncAmbient;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches all playing synchronized ambient sounds between tickup and
 * normal mode as the win panel tickup starts and stops.
 */
public class SyncTickupLoop implements UIComponent {

    public static final String KEY = "sync-tickup-loop";

    protected List<SyncAmbient> sounds = new ArrayList<>();

    @Override
    public void initialize(final IBaseMainView view) {
        // Ids come from the audio config's sound map, and only ids whose sound is a SyncAmbient
        // are kept.
        for (String soundId : Audio.getConfig().getSoundMap().keySet()) {
            Sound sound = Audio.getSound(soundId);
            if (sound instanceof SyncAmbient) {
                sounds.add(((SyncAmbient) sound));
            }
        }
        // With no such sound, no listener is added at all.
        if (!sounds.isEmpty()) {
            view.winPanel().getWinIncreaseProperty().addListener(new InvalidationListener<FloatProperty>() {
                @Override
                public void invalidated(FloatProperty property) {
                    for (SyncAmbient sound : sounds) {
                        // Sounds that are not playing are left alone. There is no transition flag,
                        // so each invalidation with a value other than 1 calls startTickup again
                        // on every playing sound.
                        if (sound.isPlaying()) {
                            if (property.getValue() == 1) { // tickup stopped
                                sound.stopTickup();
                            } else { // tickup started
                                sound.startTickup();
                            }
                        }
                    }
                }
            });
        }
    }

}
