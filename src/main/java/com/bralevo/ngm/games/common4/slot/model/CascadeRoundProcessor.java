package com.bralevo.ngm.games.common4.slot.model;

public class CascadeRoundProcessor {
}
