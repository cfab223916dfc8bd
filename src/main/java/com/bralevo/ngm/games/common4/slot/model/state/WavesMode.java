package com.bralevo.ngm.games.common4.slot.model.state;

public class WavesMode {
}
