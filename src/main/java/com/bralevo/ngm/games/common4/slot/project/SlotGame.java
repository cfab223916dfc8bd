package com.bralevo.ngm.games.common4.slot.project;

public class SlotGame {
}
