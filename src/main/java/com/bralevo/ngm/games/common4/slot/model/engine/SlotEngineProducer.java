package com.bralevo.ngm.games.common4.slot.model.engine;

import com.bralevo.utils.reflection.Reflection;

/**
 * Makes the game's engine. A game registers its own producer (a subclass) to get its own engine.
 */
public class SlotEngineProducer {

    private static Class<? extends SlotEngineProducer> producerClass = SlotEngineProducer.class;

    public static void register(Class<? extends SlotEngineProducer> producer) {
        // The last registration wins.
        producerClass = producer;
    }

    public static SlotEngine produce() {
        // A new producer is made on every call, and it makes the engine.
        return Reflection.newInstance(producerClass).createEngine();
    }

    protected SlotEngine createEngine() {
        return new SlotEngine();
    }
}
