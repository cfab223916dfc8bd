/*
 * Holds four integer settings, spins, timeout, stops and delay, which default to 3, 7000, 3 and
 * 7000. setup overrides each one from a JMObject node only when its key is present.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

public class TurboPopupConfig implements Configurable<JMObject<JMNode>> {

    private int spins = 3;
    private int timeout = 7000;
    private int stops = 3;
    private int delay = 7000;

    /**
     * Absent keys keep their current values; present ones are read with the current value passed
     * as the getInt fallback.
     */
    @Override
    public void setup(JMObject<JMNode> model) {
        if(model.contains("spins")) {
            setSpins(model.getInt("spins", spins));
        }
        if(model.contains("timeout")) {
            setTimeout(model.getInt("timeout", timeout));
        }
        if(model.contains("stops")) {
            setStops(model.getInt("stops", stops));
        }
        if(model.contains("delay")) {
            setDelay(model.getInt("delay", delay));
        }
    }

    public int getSpins() {
        return spins;
    }

    public void setSpins(int spins) {
        this.spins = spins;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getStops() {
        return stops;
    }

    public void setStops(int stops) {
        this.stops = stops;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
