package com.bralevo.ngm.games.common4.slot.audio;

public class SoundHelper {
}
