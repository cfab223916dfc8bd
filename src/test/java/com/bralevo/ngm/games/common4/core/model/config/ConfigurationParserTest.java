/*
 * Checks that ConfigurationParser fills a GameConfiguration from a JSON object. Game code and coin
 * settings are copied, server type and orientation map to enums, and flags and number formatting
 * are read. The game version gets a default when the JSON has none. A missing game_code makes
 * parsing throw a RuntimeException with an exact message. The parse helper builds the tree, an
 * empty configuration and the parser, then lets the parser write into that configuration.
 */
package com.bralevo.ngm.games.common4.core.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

import java.util.Arrays;

import org.junit.Test;

/**
 * The base game config parsed into GameConfiguration.
 */
public class ConfigurationParserTest {

    private static GameConfiguration parse(String json) {
        JMObject<JMNode> config = JMHelper.asObject(JMHelper.parse(json));
        GameConfiguration result = new GameConfiguration();
        new ConfigurationParser(config).parse(result);
        return result;
    }

    @Test
    public void parsesGameSettingsCurrencyAndCoinSizes() {
        GameConfiguration config = parse("{\"game_code\": \"lucky7\", \"server_type\": \"gts\","
                + " \"supported_orientation\": \"portrait\", \"coin_sizes\": [1, 5, 25], \"coin_size_index\": 1,"
                + " \"turbo_mode_supported\": true, \"help_enabled\": false, \"number_separator\": \",\","
                + " \"short_number_format\": {\"allowed_length\": 5, \"shortcuts\": {\"3\": \"k\"}}}");

        assertEquals("lucky7", config.getGameCode());
        assertEquals(GameConfiguration.ServerType.GTS, config.getServerType());
        assertEquals(GameConfiguration.SupportedOrientation.PORTRAIT, config.getSupportedOrientation());
        // Coin sizes come back as Longs, so the expected list uses long literals; an Integer list
        // would not be equal.
        assertEquals(Arrays.asList(1L, 5L, 25L), config.getCoinSizes());
        assertEquals(1, config.getCoinIndex());
        // Turbo suggestions are read, with their default, only when turbo is supported.
        assertTrue(config.isTurboSuggestionEnabled());
        // Without help there is no help URL, not even the default template.
        assertEquals(null, config.getHelpUrl());
        assertEquals(",", config.getNumberSeparator());
        // The JSON gives no version, so "1.0" is the parser's default.
        assertEquals("1.0", config.getGameVersion());
        assertEquals(5, config.getShortNumberFormat().getAllowedLength());
        // The shortcut key "3" is a string in JSON but is looked up here as the integer 3.
        assertEquals("k", config.getShortNumberFormat().getShortcuts().get(3));
        // A digit count the JSON does not list, such as 6, has no shortcut.
        assertFalse(config.getShortNumberFormat().getShortcuts().containsKey(6));
    }

    @Test
    public void failsOnMissingGameCode() {
        try {
            parse("{\"server_type\": \"gts\", \"coin_sizes\": [1]}");
            // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it when no exception is thrown.
            fail();
        } catch (RuntimeException e) {
            // The exact message is asserted, so rewording it breaks this test.
            assertEquals("Missing \"game_code\" property in game configuration", e.getMessage());
        }
    }
}
