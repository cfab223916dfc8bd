package com.bralevo.ngm.games.common4.slot.model.engine;

public class SlotEngineProducer {
}
