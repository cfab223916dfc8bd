package com.bralevo.ngm.games.common4.slot.audio;

public interface ISoundResolver {
}
