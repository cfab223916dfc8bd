/*
 * Turns JSON text into a tree of JMBasicObject, JMBasicArray and JMBasicValue nodes, and gives the
 * type checks and casts that the object and array getters rely on. parse hands Gson's element tree
 * to toNode, which recurses through objects and arrays and wraps each leaf in a value node. In the
 * checks, a Java null has no type, so the asX casts return null or the default for a missing node.
 */
package com.bralevo.jmnode;

import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.jmnode.nodes.basic.JMBasicValue;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Checks and casts of nodes that may be null, and reading JSON text into a tree.
 */
public class JMHelper {

    private JMHelper() {
    }

    /**
     * Reads JSON text (through Gson) into a tree; a JSON null gives a NULL value node.
     */
    public static JMNode parse(String json) {
        return toNode(JsonParser.parseString(json));
    }

    /**
     * Recurses once per nested object or array, and fields are put in the order Gson's entry set
     * gives them.
     */
    private static JMNode toNode(JsonElement element) {
        if (element.isJsonObject()) {
            JMBasicObject<JMNode> object = new JMBasicObject<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                object.put(field.getKey(), toNode(field.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JMBasicArray<JMNode> array = new JMBasicArray<>();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(toNode(item));
            }
            return array;
        }
        // Checked before getAsJsonPrimitive, because a JsonNull is not a primitive and that call
        // would throw for it.
        if (element.isJsonNull()) {
            return new JMBasicValue(null);
        }
        // Booleans stay Boolean and numbers stay Number, and anything else is kept as text, so
        // JMBasicValue's asBoolean and asLong can take their direct paths.
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return new JMBasicValue(primitive.isBoolean() ? primitive.getAsBoolean()
                : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString());
    }

    /**
     * A Java null and a NULL value node, such as the one parse gives for a JSON null, both count
     * as null.
     */
    public static boolean isNull(JMNode node) {
        return node == null || node.nodeType().isNull();
    }

    public static boolean isNotNull(JMNode node) {
        return !isNull(node);
    }

    public static boolean isObject(JMNode node) {
        return node != null && node.nodeType().isObject();
    }

    public static boolean isArray(JMNode node) {
        return node != null && node.nodeType().isArray();
    }

    public static boolean isValue(JMNode node) {
        return node != null && node.nodeType().isValue();
    }

    /**
     * The node as an object, or null when it is not one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JMObject> T asObject(JMNode node) {
        // The cast is unchecked and T is picked by the caller, so asking for the wrong JMObject
        // subclass fails only where the result is used.
        return isObject(node) ? (T) node : null;
    }

    /**
     * The node as an object, or the default when it is not one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JMObject> T asObject(JMNode node, T defaultValue) {
        return isObject(node) ? (T) node : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T extends JMArray> T asArray(JMNode node) {
        return isArray(node) ? (T) node : null;
    }

    public static JMValue asValue(JMNode node) {
        return asValue(node, null);
    }

    /**
     * A NULL node gets the default here too, because its type is NULL and not VALUE.
     */
    public static JMValue asValue(JMNode node, JMValue defaultValue) {
        return isValue(node) ? (JMValue) node : defaultValue;
    }
}
