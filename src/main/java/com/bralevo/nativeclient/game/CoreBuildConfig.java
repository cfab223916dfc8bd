/*
 * Holds a fixed table of module names to version strings, kept in a TreeMap so lookups and
 * iteration follow alphabetical key order.
 */
package com.bralevo.nativeclient.game;

import java.util.Map;
import java.util.TreeMap;

/**
 * The anonymous TreeMap subclass built below is serializable but declares no serialVersionUID,
 * which is the warning suppressed here.
 */
@SuppressWarnings("serial")
public final class CoreBuildConfig {
    
    /**
     * Double-brace initialization fills the map once, when the class loads. Because a map holds
     * one value per key, a key put more than once keeps only its last value.
     */
    public static final Map<String, String> VERSIONS = new TreeMap<String, String>() {{
    	    put("game-common-core", "3.2.131-21.9.11");
    	    put("game-common-slot", "3.2.131-21.9.11");
    	    put("game-common-table", "3.2.131-21.9.11");
    	    put("game-common-sparta", "3.2.131-21.9.11");
    	    put("card-common-core", "4.131-21.9.11");
    	    put("roulette-common-core", "4.131-21.9.11");
    	    put("dcjackpot-core", "1.131-21.9.11");
    	    // This second put for the same key replaces the value from the line above.
    	    put("dcjackpot-core", "4.131-21.9.11");
    	    put("dragonjackpot-core", "21.9.4.14");
    	    put("dragonjackpot-core", "4.131-21.9.11");
    	    put("dragonjackpot-slot", "4.131-21.9.11");
    	    // This replaces the value put earlier for the same key, so that entry now reads from
    	    // this line.
    	    put("game-common-core", "4.131-21.9.11");
    	    put("game-common-mobile", "4.131-21.9.11");
    	    put("game-common-slot", "4.131-21.9.11");
    	    put("game-common-table", "4.131-21.9.11");
    	    put("game-common-uacu-mobile", "4.131-21.9.11");
    	    put("game-common-uacu-core", "4.131-21.9.11");
    	    put("game-common-sparta-core", "4.131-21.9.11");
    	    put("game-common-mathless-core", "4.131-21.9.11");
    	    put("jackpot-common-core", "4.131-21.9.11");
    	    put("aog-core", "4.131-21.9.11");
    	    put("sportinglegends-core", "1.131-21.9.11");
    	    put("messenger-api", "1.8");
			put("net-core", "21.9.1.1");
			put("ui-core", "2.161-21.9.1");
			put("rtf", "2.161-21.9.1");
			put("particles", "2.161-21.9.1");
			put("dom-parser-core", "2.161-21.9.1");
			put("dom-parser-jsoup", "2.161-21.9.1");
			put("spine", "2.161-21.9.1");
			put("benchmark-core", "2.161-21.9.1");
    }};
       
}
