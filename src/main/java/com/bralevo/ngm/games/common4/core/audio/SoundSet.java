/*
 * Keeps a static, name-keyed registry of sound references and offers helpers that first unwrap a
 * reference, then a selector, to reach the sound underneath before asking it for a duration or a
 * pool. The two constants at the bottom register themselves when the class is initialized.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundSelector;

import java.util.HashMap;
import java.util.Map;

public class SoundSet {

    /**
     * Must stay declared above the constants at the bottom: static initializers run in text order,
     * and register would otherwise hit a map that is still null.
     */
    private static Map<String, Sound> registered = new HashMap<>();

    /**
     * Registering a name that is already present replaces the earlier entry in the map; the
     * earlier reference object remains with whoever already holds it.
     */
    protected static Sound.Ref register(String name) {
        Sound.Ref ref = new Sound.Ref(name);
        registered.put(name, ref);
        return ref;
    }

    /**
     * Returns the live map, not a copy, so entries callers add or remove also change what reset
     * walks over.
     */
    public static Map<String, Sound> getRegistered() {
        return registered;
    }

    /**
     * Only entries that are references get reset; any other sound stored in the map is skipped.
     */
    public static void reset() {
        for (Sound sound : registered.values()) {
            if (sound instanceof Sound.Ref) {
                ((Sound.Ref) sound).reset();
            }
        }
    }

    /**
     * Unwraps at most one reference level and then one selector level, in that order; null passes
     * through unchanged.
     */
    public static Sound getReal(Sound sound) {
        if (sound != null) {
            if (sound instanceof Sound.Ref) {
                sound = ((Sound.Ref) sound).getReal();
            }
            if (sound instanceof SoundSelector) {
                sound = ((SoundSelector) sound).getCurrent();
            }
        }
        return sound;
    }

    /**
     * Null input, a reference that resolves to null, or silence give 0; a Soundtrack reports its
     * configured end point rather than its full buffer duration.
     */
    public static int calculateDuration(Sound sound) {
        if (sound != null) {
            Sound real = getReal(sound);
            if (real == null || real instanceof Sound.Silence) {
                return 0;
            } else if (real instanceof Soundtrack) {
                return ((Soundtrack) real).getEndPoint();
            } else {
                return real.getDuration();
            }
        }
        return 0;
    }

    /**
     * Only a frame carries a pool; any other resolved sound, or null, yields null.
     */
    public static AudioPool getPool(Sound sound) {
        Sound real = getReal(sound);
        if (real instanceof Sound.Frame) {
            return ((Sound.Frame) real).getPool();
        }
        return null;
    }

    public static final Sound SlideIn = register("slide_in");
    public static final Sound SlideOut = register("slide_out");

}
