/*
 * Turns the "props" object into a map of typed values once, at setup. A zero-length action then
 * writes each entry to the widget as a property. value() checks for booleans first, then numbers,
 * and otherwise keeps the text. The LinkedHashMap keeps the config's key order, so properties are
 * set in that order.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Instant tween that sets properties of its widget ("props": {"@tickup_duration": 2000}); numbers are set
 * as integers when whole, booleans and texts as they are.
 */
public class SetProps extends TweenAnimation {

    protected Map<String, Object> props = new LinkedHashMap<>();

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.isObject("props")) {
            // The map is cleared only when "props" is an object. A new props object replaces the
            // earlier entries, while a config without one keeps them.
            props.clear();
            JMObject<JMNode> items = JMHelper.asObject(config.get("props"));
            for (String key : items.fields()) {
                props.put(key, value(JMHelper.asValue(items.get(key))));
            }
        }
    }

    protected static Object value(JMValue v) {
        String text = v.asText();
        // Only the exact texts "true" and "false" become a Boolean, so "True" falls through.
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        Float f = v.asFloat(null);
        if (f == null) {
            return text;
        }
        // The (Object) cast stops the conditional from unboxing both sides to float. Without it,
        // 2000 would come back as the Float 2000.0. With it, 2000 gives the Integer 2000 and 1.5
        // gives the Float 1.5.
        return f == Math.rint(f) ? (Object) v.asInt(null) : f;
    }

    @Override
    public SetProps copy() {
        return new SetProps().setProto(this);
    }

    protected SetProps setProto(SetProps proto) {
        super.setProto(proto);
        // The copy holds the same map instance as the prototype, not a copy of it.
        props = proto.props;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                for (Map.Entry<String, Object> e : props.entrySet()) {
                    getWidget().setProperty(e.getKey(), e.getValue());
                }
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
