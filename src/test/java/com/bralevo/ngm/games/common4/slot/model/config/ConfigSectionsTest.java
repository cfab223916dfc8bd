/*
 * Checks that two slot config sections read their values from JSON. Strings holding numbers are
 * converted and JSON nulls are kept as null entries. Keys that are absent or that cannot be read
 * as numbers leave the section's default value in place.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralevo.jmnode.JMHelper;

import org.junit.Test;

/**
 * Game config sections read from JSON through the JMNode tree.
 */
public class ConfigSectionsTest {

    @Test
    public void promoMessagesConfigReadsDurationsAndAnimationsByMessage() {
        PromoMessagesConfig config = new PromoMessagesConfig();
        config.setup(JMHelper.asObject(JMHelper.parse("{"
                + "\"durations\": {\"regular\": {\"default\": 3000, \"bonus\": \"4500\"}},"
                + "\"animations\": {\"regular\": {\"show\": \"fade-in\", \"hide\": null}}}")));

        assertEquals(Integer.valueOf(3000), config.getDurations().get("regular").get("default"));
        // The duration "4500" is a JSON string, yet it is read as the integer 4500.
        assertEquals(Integer.valueOf(4500), config.getDurations().get("regular").get("bonus"));
        assertEquals("fade-in", config.getAnimations().get("regular").get("show"));
        // "hide": null is stored as a null animation rather than dropped or defaulted.
        assertNull(config.getAnimations().get("regular").get("hide"));
    }

    @Test
    public void turboPopupConfigKeepsDefaultsForAbsentOrUnreadableKeys() {
        TurboPopupConfig config = new TurboPopupConfig();
        config.setup(JMHelper.asObject(JMHelper.parse("{\"spins\": 5, \"timeout\": \"soon\", \"delay\": 2500.0}")));

        assertEquals(5, config.getSpins());
        // "soon" cannot be read as a number, so timeout keeps its default of 7000.
        assertEquals(7000, config.getTimeout());
        // The JSON has no "stops" key, so the default of 3 remains.
        assertEquals(3, config.getStops());
        // The double 2500.0 is read as the int 2500.
        assertEquals(2500, config.getDelay());
    }
}
