/*
 * Chooses the sounds of a slot game from the "sound" section of the project config: win sounds by
 * win level, rotating reel spin sounds, per-symbol sounds and one stop sound per reel. The
 * constructor parses the config once into maps. calcReelStopSounds then picks the stop-sound set
 * for turbo or the current mode, resets the per-reel arrays and fills them. getReelStopSound,
 * getReelStopSymbol and hasStopSound only read those arrays, so they report the last calculation.
 * A reel's stop sound depends on how many sound-bearing symbols have appeared so far, taken in the
 * reel order the anticipation model gives, and on whether a feature is still possible.
 */
package com.bralevo.ngm.games.common4.slot.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.IAnticipation;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolSound;
import com.bralevo.ngm.games.common4.slot.model.config.SymbolAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundResolver implements ISoundResolver {

    /**
     * Config field names read by the parsers; SOUND and SOUND_ID hold the same name, so a
     * stop-sound entry's "sound" field is both the required field and the single sound id.
     */
    public class Key {
        public static final String
                SPEC_SOUND          = "spec_sound",
                FEATURE_SOUND       = "feature_sound",
                LOOP_SOUND          = "loop_sound",
                LOSE_SOUND          = "lose",

                WIN_SOUNDS          = "win_sounds",
                REELS_SPIN_SOUNDS   = "reels_spin_sounds",
                REELS_STOP_SOUNDS   = "reels_stop_sounds",
                SOUND               = "sound",
                SYMBOL_ID           = "symbol",
                WIN_SOUND           = "win_sound",
                ANTICIPATION        = "anticipation",
                SYMBOL_SOUNDS       = "symbol_sounds",
                SOUND_ID            = "sound",
                FORCE_GENERIC_STOP  = "force_generic_stop";
    }

    /**
     * Symbol id under which the reel stop sounds for reels without a symbol-specific sound are
     * configured, and the value currentSymbols holds for such reels; processSymbol skips it along
     * with every other negative id.
     */
    public static final int GENERIC_SYMBOL_ID = -1;

    /**
     * Stop sounds in use for the current spin, keyed by symbol id; when null, calcReelStopSounds
     * leaves every reel without a stop sound.
     */
    protected Map<Integer, ReelStopSound> reelStopSounds;

    /**
     * Stop-sound sets keyed by "turbo", a mode name or "regular"; present only when
     * reels_stop_sounds is an object, and updateReelStopSounds copies one set into reelStopSounds
     * before each calculation.
     */
    protected Map<String, Map<Integer, ReelStopSound>> reelStopSoundMap;

    protected Map<String, List<Sound>> winSounds;
    protected List<Sound> spinSounds;
    protected Map<Integer, SymbolSound> symbolSounds;
    /**
     * Per reel index, the stop sound picked by the last calcReelStopSounds; an entry stays null
     * where no symbol, lose or generic sound applies.
     */
    protected List<Sound> currentReelStopSounds = new ArrayList<>();
    /**
     * Per reel index, the symbol id whose sound was picked, or GENERIC_SYMBOL_ID.
     */
    protected int[] currentSymbols = new int[0];
    /**
     * Counts calls to getReelsSpinSound so that the spin sounds take turns.
     */
    protected int spinSoundCounter;

    /**
     * Set from force_generic_stop; lets generic stop sounds play during free spins.
     */
    protected boolean forceGenericStop;

    /**
     * Parsing runs in the constructor, so any override of setup or of a parse method runs before a
     * subclass's own field initializers.
     */
    public SoundResolver() {
        setup(Project.config());
    }

    /**
     * Sizes both per-reel arrays to reelsCount and resets them. The list is rebuilt with nulls
     * only when it is empty or has a different size, otherwise it is refilled in place, and every
     * symbol entry becomes GENERIC_SYMBOL_ID. With reelsCount 0 both end up empty.
     */
    protected void clearCurrentStopSounds(int reelsCount) {
        if (!currentReelStopSounds.isEmpty() && currentReelStopSounds.size() != reelsCount) {
            currentReelStopSounds.clear();
        }
        if (currentReelStopSounds.isEmpty()) {
            for (int i = 0; i < reelsCount; i++) {
                currentReelStopSounds.add(null);
            }
            currentSymbols = new int[reelsCount];
        } else {
            Collections.fill(currentReelStopSounds, null);
        }
        Arrays.fill(currentSymbols, GENERIC_SYMBOL_ID);
    }

    @Override
    public void calcReelStopSounds(IDisplay display, IAnticipation anticipation) {
        // The mode set is chosen first, and the reset below runs even when stop sounds are then
        // disabled, so getReelStopSound returns null for every reel in that case.
        updateReelStopSounds();

        int reelsCount = anticipation.getReelsCount();
        clearCurrentStopSounds(reelsCount);
        if (reelStopSounds == null || !isStopSoundsAllowed()) {
            return;
        }

        // Counts are shared across reels. Example: symbol 5 once on reel 0 and twice on reel 1
        // gives count 1 on reel 0 (sound index 0) and count 2 at its first slot on reel 1 (index
        // 1, or the win sound if winCount is 2); its second slot raises the count to 3 without
        // picking again.
        HashMap<Integer, Integer> symbolsCount = new HashMap<>();
        for (int i = 0; i < reelsCount; i++) {

            // i follows the anticipation order; reelIndex is the real reel, and every per-reel
            // array is indexed by it.
            int reelIndex = anticipation.getReelIndex(i);
            Slot[] reelSlots = anticipation.getReelSlots(reelIndex);
            Integer symbolId = null;

            for (Slot slot : reelSlots) {
                symbolId = processSymbol(symbolId, display.getSymbolPayoutId(slot), reelIndex, symbolsCount, anticipation);
                // When enabled, the symbol a slot held before it was replaced is counted and
                // considered as well.
                if (SlotGame.config().isCheckOriginalSymbols() && display.hasOriginalSymbol(slot)) {
                    symbolId = processSymbol(symbolId, display.getOriginalSymbolPayoutId(slot), reelIndex, symbolsCount, anticipation);
                }
            }

            // Gives this reel a lose or generic sound if no symbol sound was chosen.
            fillGenericReelStopSound(reelIndex);

        }
    }

    @Override
    public void calcReelStopSounds(IDisplay display, IAnticipation anticipation, List<List<Integer>> symbolsPerReel) {
        updateReelStopSounds();

        int reelsCount = anticipation.getReelsCount();
        clearCurrentStopSounds(reelsCount);
        if (reelStopSounds == null || !isStopSoundsAllowed()) {
            return;
        }

        // Unlike the other overload, counts start from the size of display.getSlotsOf for each
        // stop-sound symbol, and processSymbol then adds one for each id listed for the reel.
        Map<Integer, Integer> symbolsCount = new HashMap<>();
        for (Integer id : reelStopSounds.keySet()) {
            symbolsCount.put(id,
                    display.getSlotsOf(id,
                            SlotGame.config().isCheckOriginalSymbols()).size()
            );
        }

        for (int i = 0; i < reelsCount; i++) {
            int reelIndex = anticipation.getReelIndex(i);
            Integer symbolId = null;
            // symbolsPerReel is indexed by real reel index, not by anticipation order.
            for (Integer id : symbolsPerReel.get(reelIndex)) {
                symbolId = processSymbol(symbolId, id, reelIndex, symbolsCount, anticipation );
            }
            fillGenericReelStopSound(reelIndex);
        }

    }

    protected void updateReelStopSounds() {
        if (reelStopSoundMap != null) {
            // Turbo takes precedence over the mode. A name with no configured set falls back to
            // "regular", and if that is missing as well, reelStopSounds becomes null.
            String turboState = SlotGame.settings().isTurbo() ? "turbo" : SlotGame.state().getActiveMode().getName();
            if (!reelStopSoundMap.containsKey(turboState)) {
                turboState = "regular";
            }
            reelStopSounds = reelStopSoundMap.get(turboState);
        }
    }

    // Counts the symbol and, when it has the lowest id seen on the reel so far, picks its stop sound
    protected Integer processSymbol(Integer currentSymbolId, Integer prevSymbolId, int reelIndex, Map<Integer, Integer> symbolsCount, IAnticipation anticipation) {
        // prevSymbolId is the symbol just read from a slot and currentSymbolId is the lowest id
        // kept so far on this reel; negative ids, GENERIC_SYMBOL_ID among them, change nothing.
        if (prevSymbolId < 0) {
            return currentSymbolId;
        }

        ReelStopSound reelStopSound = reelStopSounds.get(prevSymbolId);
        if (reelStopSound != null) {
            // Only symbols that have a configured stop sound are counted.
            Integer slotsCount = symbolsCount.get(prevSymbolId);
            if (slotsCount == null) {
                slotsCount = 0;
            }
            slotsCount++;
            symbolsCount.put(prevSymbolId, slotsCount);

            // Strictly lower, so a repeat of the kept id on the same reel does not pick again. The
            // id is kept as the lowest even when it has no anticipation config or no feature is
            // possible, and then no higher id on this reel can pick a sound.
            if (currentSymbolId == null || prevSymbolId < currentSymbolId) {
                SymbolAnticipationConfig symbAntConfig = anticipation.getConfigById(prevSymbolId);
                if (symbAntConfig != null) {
                    if (anticipation.isFeaturePossible(prevSymbolId, reelIndex)) {
                        fillReelStopSoundById(reelIndex, slotsCount, reelStopSound, symbAntConfig);
                    }
                }
                currentSymbolId = prevSymbolId;
            }
        }
        return currentSymbolId;
    }

    protected boolean isStopSoundsAllowed() {
        // Stop sounds are skipped when audio is not polyphonic and a spin sound can play.
        return Audio.isPolyphonic() || !isReelsSpinSoundAvailable();
    }

    /**
     * Callers reach this only after checking that reelStopSounds is not null. The first
     * anticipation, in the map's iteration order, that has stopped at this reel decides: if its
     * feature is no longer possible, its lose sound is used, and the loop ends either way.
     */
    protected void fillGenericReelStopSound(int reelIndex) {
        if (currentReelStopSounds.get(reelIndex) == null) {
            IAnticipation anticipation = SlotGame.anticipation();
            for (Map.Entry<Integer, boolean[]> entry : anticipation.getAnticipations().entrySet()) {
                if (anticipation.isAnticipationStopped(entry.getValue(), reelIndex, null)) {
                    if (!anticipation.isFeaturePossible(entry.getKey(), reelIndex)) {
                        ReelStopSound reelStopSound = reelStopSounds.get(entry.getKey());
                        if (reelStopSound != null) {
                            currentReelStopSounds.set(reelIndex, reelStopSound.getLoseSound());
                        }
                    }
                    break;
                }
            }
        }

        // Anything still unset gets the generic sound, which may itself be null.
        if (currentReelStopSounds.get(reelIndex) == null) {
            currentReelStopSounds.set(reelIndex, getGenericReelStopSound(reelIndex));
        }
    }

    /**
     * Example: winCount 3 with slotsCount 3 picks the win sound, while slotsCount 2 picks
     * getSound(1). The recorded symbol id comes from the anticipation config.
     */
    protected void fillReelStopSoundById(int reelIndex, int slotsCount, ReelStopSound reelStopSound, SymbolAnticipationConfig symbAntConfig) {
        Sound sound;
        if (symbAntConfig.getWinCount() == slotsCount) {
            sound = reelStopSound.getWinSound();
        } else {
            sound = reelStopSound.getSound(slotsCount - 1);
        }
        currentReelStopSounds.set(reelIndex, sound);
        currentSymbols[reelIndex] = symbAntConfig.getSymbolId();
    }

    @Override
    public Sound getGenericReelStopSound(int reelIndex) {
        // During free spins, generic stop sounds play only with force_generic_stop; the generic
        // entry's list is indexed by reel.
        if (reelStopSounds != null &&
                (forceGenericStop || !SlotGame.state().isFreeSpins())) {
            ReelStopSound reelStopSound = reelStopSounds.get(GENERIC_SYMBOL_ID);
            if (reelStopSound != null) {
                return reelStopSound.getSound(reelIndex);
            }
        }
        return null;
    }

    @Override
    public Sound getReelStopSound(int reelIndex) {
        // Out-of-range indexes give null, and so does any index before the first calculation,
        // while the list is still empty.
        return reelIndex < 0 || reelIndex >= currentReelStopSounds.size()
                ? null
                : currentReelStopSounds.get(reelIndex);
    }

    @Override
    public int getReelStopSymbol(int reelIndex) {
        return reelIndex < 0 || reelIndex >= currentSymbols.length
                ? GENERIC_SYMBOL_ID
                : currentSymbols[reelIndex];
    }

    @Override
    public boolean hasStopSound(int symbolId, int reelIndex) {
        return getReelStopSymbol(reelIndex) == symbolId;
    }

    @Override
    public Sound getWinSound(int winLevel) {
        // winLevel is 1-based; level 0 means no win sound.
        if (winSounds == null || winSounds.isEmpty() || winLevel == 0) {
            return null;
        }

        List<Sound> soundList = null;
        // The turbo list applies only below the big-win level, so big wins keep their state sounds
        // even in turbo.
        if (SlotGame.settings().isTurbo() && winLevel < SlotGame.config().getAnimationsConfig().getBigWinLevel()) {
            soundList = winSounds.get("turbo");
        }

        if (soundList == null) {
            soundList = SlotUtils.getStateConfig(winSounds, null, false);
        }

        // Falls back to the "regular" list when no state list was found.
        String activeStateName = "regular";
        if (soundList == null) {
            soundList = winSounds.get(activeStateName);
        }
        if (soundList == null) {
            Logger.error("[SoundResolver] Cannot determine list of win sounds, null is returned");
            return null;
        }

        // Levels above the list size use its last sound: with 3 sounds, level 5 plays index 2.
        if (winLevel > soundList.size()) {
            winLevel = soundList.size();
        }
        return soundList.get(winLevel - 1);
    }

    @Override
    public SymbolSound getSymbolSound(int symbolId) {
        return symbolSounds == null ? null : symbolSounds.get(symbolId);
    }

    public void setup(JMObject<JMNode> config) {
        if (config == null) {
            return;
        }
        // Without a "sound" section every collection stays null, and the getters return null or
        // the default anticipation sound.
        JMObject<JMNode> soundConfig = (JMObject<JMNode>) config.get(Key.SOUND);
        if (soundConfig != null) {
            parseWinSounds(soundConfig);
            parseReelsSpinSounds(soundConfig);
            parseReelStopSounds(soundConfig);
            parseSymbolSounds(soundConfig);
        }
    }

    protected void parseWinSounds(JMObject<JMNode> config) {
        if (!config.contains(Key.WIN_SOUNDS)) {
            return;
        }
        winSounds = new HashMap<String, List<Sound>>();

        // An object maps state names to lists; an array or a single value becomes the "regular"
        // list.
        if (config.isObject(Key.WIN_SOUNDS)) {
            JMObject<JMNode> winSoundsConfig = (JMObject<JMNode>) config.get(Key.WIN_SOUNDS);
            for (String key : winSoundsConfig.fields()) {
                winSounds.put(key, getSoundList(winSoundsConfig, key));
            }
        } else {
            winSounds.put("regular", getSoundList(config, Key.WIN_SOUNDS));
        }

    }

    public static List<Sound> getSoundList(JMObject<JMNode> config, String soundListName) {
        List<Sound> sounds = new ArrayList<Sound>();

        // A field that is neither an array nor a value yields an empty list.
        if (config.isArray(soundListName)) {
            JMArray<JMNode> soundArray = (JMArray<JMNode>) config.get(soundListName);
            for (int i = 0; i < soundArray.size(); i++) {
                sounds.add(Audio.getSound(soundArray.getString(i)));
            }
        } else if (config.isValue(soundListName)) {
            sounds.add(Audio.getSound(config.getString(soundListName)));
        }
        return sounds;
    }

    protected void parseReelsSpinSounds(JMObject<JMNode> config) {
        JMArray<JMNode> values = (JMArray<JMNode>) config.get(Key.REELS_SPIN_SOUNDS);
        if (values != null) {
            spinSounds = new ArrayList<Sound>();
            for (int i = 0; i < values.size(); i++) {
                spinSounds.add(new Sound.Ref(values.getString(i)));
            }
        }
    }

    protected void parseReelStopSounds(JMObject<JMNode> config) {
        if (config.contains(Key.FORCE_GENERIC_STOP)) {
            forceGenericStop = config.getBoolean(Key.FORCE_GENERIC_STOP);
        }
        JMObject<JMNode> configSection;
        // An array gives one set for all modes and leaves reelStopSoundMap null, so
        // updateReelStopSounds never switches sets. An object gives one set per key, skips
        // non-array values and starts with "regular".
        if (config.isArray(Key.REELS_STOP_SOUNDS)) {
            reelStopSounds = parseReelStopSoundsArr((JMArray<JMObject<JMNode>>) config.get(Key.REELS_STOP_SOUNDS));

        } else if (config.isObject(Key.REELS_STOP_SOUNDS)) {
            reelStopSoundMap = new HashMap<String, Map<Integer, ReelStopSound>>();
            configSection = (JMObject<JMNode>) config.get(Key.REELS_STOP_SOUNDS);
            for (String key : configSection.fields()) {
                if (configSection.isArray(key)) {
                    reelStopSoundMap.put(key, parseReelStopSoundsArr((JMArray<JMObject<JMNode>>) configSection.get(key)));
                }
            }
            reelStopSounds = reelStopSoundMap.get("regular");
        }
    }

    /**
     * Each entry needs a symbol and a sound, otherwise a RuntimeException stops parsing. The sound
     * may be one id or an array of ids. A later entry with the same symbol id replaces the earlier
     * one.
     */
    private Map<Integer, ReelStopSound> parseReelStopSoundsArr(JMArray<JMObject<JMNode>> arr) {
        Map<Integer, ReelStopSound> reelStopSounds = new HashMap<Integer, ReelStopSound>();
        for (int i = 0; i < arr.size(); i++) {
            JMObject<JMNode> soundSection = arr.get(i);
            Integer symbolId = soundSection.getInt(Key.SYMBOL_ID);
            if (symbolId == null) {
                throw new RuntimeException("Cannot parse \"" + Key.REELS_STOP_SOUNDS + "\" section, \"" + Key.SYMBOL_ID + "\" cannot be null");
            }
            String winSoundId = soundSection.getString(Key.WIN_SOUND);
            Sound.Ref winSound = winSoundId != null ? new Sound.Ref(winSoundId) : null;
            String anticipationSoundId = soundSection.getString(Key.ANTICIPATION);
            Sound.Ref anticipation = anticipationSoundId != null ? new Sound.Ref(anticipationSoundId) : null;
            String loseSoundId = soundSection.getString(Key.LOSE_SOUND);
            Sound.Ref lose = loseSoundId != null ? new Sound.Ref(loseSoundId) : null;
            List<Sound> sounds = new ArrayList<Sound>();
            if (soundSection.contains(Key.SOUND)) {

                if (soundSection.isArray(Key.SOUND)) {
                    JMArray<JMNode> soundArray = (JMArray<JMNode>) soundSection.get(Key.SOUND);
                    for (int j = 0; j < soundArray.size(); j++) {
                        sounds.add(new Sound.Ref(soundArray.getString(j)));
                    }
                } else {
                    sounds.add(new Sound.Ref(soundSection.getString(Key.SOUND_ID)));
                }
            } else {
                throw new RuntimeException("Cannot parse \"" + Key.REELS_STOP_SOUNDS + "\" section, \"sound\" is not specified");
            }
            reelStopSounds.put(symbolId, new ReelStopSound(sounds, winSound, anticipation, lose));
        }
        return reelStopSounds;
    }

    /**
     * Same rules as for stop sounds: symbol is required and a repeated id replaces the earlier
     * entry. Optional sounds that are absent stay null, and continue_loop defaults to false.
     */
    protected void parseSymbolSounds(JMObject<JMNode> config) {
        JMArray<JMNode> values = (JMArray<JMNode>) config.get(Key.SYMBOL_SOUNDS);
        if (values != null) {
            symbolSounds = new HashMap<Integer, SymbolSound>();
            for (int i = 0; i < values.size(); i++) {
                JMObject<JMNode> soundSection = (JMObject<JMNode>) values.get(i);
                Integer symbolId = soundSection.getInt(Key.SYMBOL_ID);
                if (symbolId == null) {
                    throw new RuntimeException("Cannot parse \"" + Key.SYMBOL_SOUNDS + "\" section, \"" + Key.SYMBOL_ID + "\" cannot be null");
                }
                SymbolSound symbolSound = new SymbolSound();
                symbolSound.setId(symbolId);
                symbolSound.setSpecSound(asSound(soundSection.getString(Key.SPEC_SOUND)));
                symbolSound.setFeatureSound(asSound(soundSection.getString(Key.FEATURE_SOUND)));
                symbolSound.setLoopSound(asSound(soundSection.getString(Key.LOOP_SOUND)));
                symbolSound.setContinueLoop(soundSection.getBoolean("continue_loop", false));
                symbolSound.setLockSound(asSound(soundSection.getString("lock_sound")));

                symbolSounds.put(symbolId, symbolSound);
            }
        }
    }

    @Override
    public Sound getReelsSpinSound() {
        if (isReelsSpinSoundAvailable()) {
            // Round robin: with 3 sounds, successive calls return indexes 0, 1, 2, 0.
            return spinSounds.get(spinSoundCounter++ % spinSounds.size());
        }
        return null;
    }

    @Override
    public Sound getAnticipationSound(int anticipation) {
        IAnticipation antModel = SlotGame.anticipation();
        // Finds the reel where this anticipation next stops and uses the anticipation sound of
        // that reel's anticipation symbol; otherwise the shared default is used.
        int stop = antModel.getNextReelIndex(anticipation, null);
        if (stop != -1 && reelStopSounds != null) {
            ReelStopSound stopSound = reelStopSounds.get(antModel.getAnticipationSymbolId(stop));
            if (stopSound != null && stopSound.getAnticipation() != null) {
                return stopSound.getAnticipation();
            }
        }
        return SlotSound.Anticipation;
    }

    @Override
    public boolean isReelsSpinSoundAvailable() {
        // In turbo, a spin sound plays only if the turbo config enables it.
        return spinSounds != null && !spinSounds.isEmpty() && (!SlotGame.settings().isTurbo() || SlotGame.config().getTurbo().isReelsSpinSoundEnabled());
    }

    public static Sound asSound(final String id) {
        return id == null ? null : new Sound.Ref(id);
    }

    /**
     * Sounds for one symbol's reel stops. The generic entry's sounds are indexed by reel; a symbol
     * entry's sounds are indexed by count minus one.
     */
    protected static class ReelStopSound {

        private List<Sound> sounds;
        private Sound winSound;
        private Sound anticipation;
        private Sound loseSound;

        public ReelStopSound(List<Sound> sounds, Sound winSound, Sound anticipation, Sound loseSound) {
            this.sounds = sounds;
            this.winSound = winSound;
            this.anticipation = anticipation;
            this.loseSound = loseSound;
        }

        public Sound getSound(int reelIndex) {
            // A one-sound list always returns that sound, and an index past the end returns the
            // last one. Example: [a, b] gives a for 0, b for 1 and b for 4.
            return sounds.size() > 1 && reelIndex < sounds.size() ? sounds.get(reelIndex) : sounds.get(sounds.size() - 1);
        }

        public Sound getWinSound() {
            // Without a configured win sound, the last regular sound is used.
            return winSound != null ? winSound : sounds.get(sounds.size() - 1);
        }

        public Sound getAnticipation() {
            return anticipation;
        }

        public Sound getLoseSound() {
            return loseSound;
        }
    }

}
