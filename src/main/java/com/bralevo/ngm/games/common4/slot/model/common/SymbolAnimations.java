/*
 * Maps animation keys to animation entries for one symbol id. Lookups take either a Type constant,
 * which turns into its lower-case name, or a raw string key, so configuration can define keys
 * beyond the enum. Each Entry carries an animation id plus front and hide-symbol flags, and it can
 * be filled from a configuration node given either as an object or as a bare value.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

import java.util.Map;

public class SymbolAnimations {

    public enum Type {
        WIN,
        NON_WIN,
        SUBSTITUTE,
        SPECIAL,
        FEATURE,
        EXTRA_FEATURE,
        REEL_STOP,
        DEFAULT;

        private String key;

        /**
         * The key is the lower-cased constant name, e.g. REEL_STOP becomes "reel_stop", and it
         * must match a key in the definition map for get to find it.
         */
        Type() {
            key = name().toLowerCase();
        }

        public String getKey() {
            return key;
        }
    }

    private int symbolId;
    /**
     * Keyed by Type keys or custom strings; the map passed in is kept as is, not copied.
     */
    private Map<String, Entry> definition;

    public SymbolAnimations(int symbolId, Map<String, Entry> definition) {
        this.symbolId = symbolId;
        this.definition = definition;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public Entry get(Type type) {
        return get(type.getKey());
    }

    public Entry get(String key) {
        return definition.get(key);
    }

    public String getId(Type type) {
        return getId(type.getKey());
    }

    /**
     * Returns null both when the key has no entry and when the entry has no id.
     */
    public String getId(String key) {
        return get(key) != null ? get(key).getId() : null;
    }

    public static class Entry implements Configurable<JMNode> {
        private String key;
        private String id;
        private boolean front;
        private Boolean hideSymbol;

        public Entry() {
        }

        public Entry(String id) {
            this.id = id;
        }

        public Entry(String id, boolean front, Boolean hideSymbol) {
            this(id);
            this.front = front;
            this.hideSymbol = hideSymbol;
        }

        @Override
        public void setup(JMNode node) {
            // An object node sets id, front (default false) and hide_symbol (default null, meaning
            // unset). A plain value node becomes the id alone and leaves both flags untouched.
            if (JMHelper.isObject(node)) {
                JMObject obj = JMHelper.asObject(node);
                setId(obj.getString("id"));
                setFront(obj.getBoolean("front", false));
                setHideSymbol(obj.getBoolean("hide_symbol", (Boolean) null));
            } else if (JMHelper.isValue(node)) {
                setId(JMHelper.asValue(node).asText());
            }
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isFront() {
            return front;
        }

        public void setFront(boolean front) {
            this.front = front;
        }

        public Boolean isHideSymbol() {
            return hideSymbol;
        }

        public void setHideSymbol(Boolean hideSymbol) {
            this.hideSymbol = hideSymbol;
        }
    }

}
