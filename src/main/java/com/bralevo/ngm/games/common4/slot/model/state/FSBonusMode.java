package com.bralevo.ngm.games.common4.slot.model.state;

/**
 * Free spins given as a bonus by the platform ("fsb").
 */
public class FSBonusMode extends FreeSpinsMode {
}
