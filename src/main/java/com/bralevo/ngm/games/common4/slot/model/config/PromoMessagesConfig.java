/*
 * Reads two two-level tables from configuration: integer durations and string animation values,
 * each keyed first by an outer field and then by an inner property. setup walks every field of the
 * "durations" and "animations" objects and copies each inner object's entries into a fresh map.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

import java.util.HashMap;
import java.util.Map;

public class PromoMessagesConfig implements Configurable<JMObject<JMNode>> {

    protected Map<String, Map<String, Integer>> durations = new HashMap<>();

    protected Map<String, Map<String, String>> animations = new HashMap<>();

    @Override
    public void setup(JMObject<JMNode> model) {
        JMObject<JMNode> durationsObject = JMHelper.asObject(model.get("durations"));
        for (String key : durationsObject.fields()) {
            Map<String, Integer> propsMap = new HashMap<>();
            JMObject<JMNode> object = JMHelper.asObject(durationsObject.get(key));
            // Each inner value is read with getInt, so the fields under durations are read as
            // integers.
            for (String objKey : object.fields()) {
                propsMap.put(objKey, object.getInt(objKey));
            }
            // The outer maps are not cleared, so keys from an earlier setup survive unless the new
            // config repeats them, in which case the inner map is replaced whole.
            durations.put(key, propsMap);
        }
        JMObject<JMNode> animationsObject = JMHelper.asObject(model.get("animations"));
        for (String key : animationsObject.fields()) {
            Map<String, String> propsMap = new HashMap<>();
            JMObject<JMNode> object = JMHelper.asObject(animationsObject.get(key));
            for (String objKey : object.fields()) {
                propsMap.put(objKey, object.getString(objKey));
            }
            animations.put(key, propsMap);
        }
    }

    public Map<String, Map<String, Integer>> getDurations() {
        return durations;
    }

    public void setDurations(Map<String, Map<String, Integer>> durations) {
        this.durations = durations;
    }

    public Map<String, Map<String, String>> getAnimations() {
        return animations;
    }

    public void setAnimations(Map<String, Map<String, String>> animations) {
        this.animations = animations;
    }
}
