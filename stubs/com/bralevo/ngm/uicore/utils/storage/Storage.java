// Stand-in for the ngm.uicore game engine (not in the repository): a key-value store kept in memory.
package com.bralevo.ngm.uicore.utils.storage;

import java.util.HashMap;
import java.util.Map;

public class Storage {
    public enum Type { LOCAL, SESSION }

    private final Map<String, String> items = new HashMap<>();

    public String get(String key) { return items.get(key); }

    public void put(String key, String value) { items.put(key, value); }

    public void remove(String key) { items.remove(key); }

    public void clear() { items.clear(); }

    public int size() { return items.size(); }
}
