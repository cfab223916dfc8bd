package com.bralevo.jmnode;

/**
 * A node of the JSON tree the game configs are read through: an object, an array or a value.
 */
public abstract class JMNode {

    /**
     * Each node has exactly one type. A value node holding null reports NULL.
     */
    public enum Type {
        OBJECT, ARRAY, VALUE, NULL;

        public boolean isObject() {
            return this == OBJECT;
        }

        public boolean isArray() {
            return this == ARRAY;
        }

        public boolean isValue() {
            return this == VALUE;
        }

        public boolean isNull() {
            return this == NULL;
        }
    }

    /**
     * JMHelper's checks and casts rely only on this type.
     */
    public abstract Type nodeType();
}
