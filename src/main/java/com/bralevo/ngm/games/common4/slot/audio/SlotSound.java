/*
 * Declares the slot game's fixed sound cues as constants, each obtained from the register() it
 * inherits from SoundSet with a string key.
 */
package com.bralevo.ngm.games.common4.slot.audio;

import com.bralevo.ngm.games.common4.core.audio.SoundSet;
import com.bralevo.ngm.uicore.media.Sound;

/**
 * Java runs these static initializers once, in declaration order, when SlotSound is first
 * initialized, so no cue here is registered until some code touches this class.
 */
public class SlotSound extends SoundSet {

    public final static Sound SpinButton = register("spin_button");
    public final static Sound StartButton = register("start_button");
    public final static Sound ManualStop = register("manual_stop");
    public final static Sound Anticipation = register("anticipation");
    public final static Sound ContinueButton = register("continue_button");

    public final static Sound LineButton = register("line_button");
    public final static Sound AutoplayStart = register("autoplay_start");
    public final static Sound AutoplayStop = register("autoplay_stop");
    public final static Sound TurboOn = register("turbo_on");
    public final static Sound TurboOff = register("turbo_off");
    public final static Sound TurboSwitch = register("turbo_switch");
    public final static Sound PlusButton = register("plus_button");
    public final static Sound MinusButton = register("minus_button");
    /**
     * Field names and keys do not always match: MaxBet is keyed "maxbet_button" and FiveOAK
     * "five_oak", so search by the key string rather than the field name.
     */
    public final static Sound MaxBet = register("maxbet_button");
    public final static Sound BetClimbing = register("bet_climbing");
    public final static Sound Tick = register("tick");

    public final static Sound FiveOAK = register("five_oak");

    public final static Sound Ambient = register("ambient");
    public final static Sound Intro = register("intro");
    public final static Sound Outro = register("outro");

    public final static Sound BonusAmbient = register("bonus_ambient");
    public final static Sound BonusIntro = register("bonus_intro");
    public final static Sound BonusOutro = register("bonus_outro");

}
