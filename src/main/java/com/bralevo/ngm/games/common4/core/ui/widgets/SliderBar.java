/*
 * Holds a value clamped to 0..1 and places the "thumb" child by it whenever the value changes or
 * the panel is laid out. A click on the panel sets the value to the click's fraction of the track
 * length, along y when vertical and along x otherwise.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;
import com.bralevo.utils.concurrent.Handler;

/**
 * Slider of a value from 0 to 1: its "thumb" child sits at that part of the track (across it, or down it
 * with "vertical": true); a click on the track moves the value there.
 */
public class SliderBar extends Panel {

    protected final FloatProperty value = new FloatProperty(0);
    protected boolean vertical;

    public SliderBar() {
        value.addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty property) {
                updateThumb();
            }
        });
        setOnClick(new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent event) {
                float length = vertical ? height() : width();
                // Only clicks whose source is the slider itself count, so a click reported from a
                // child is ignored. The length check avoids dividing by zero.
                if (length > 0 && event.getSource() == SliderBar.this) {
                    // For example, a click at x 150 on a 200-wide bar gives 0.75. Positions past
                    // the ends are clamped by setValue.
                    setValue((vertical ? event.y() : event.x()) / length);
                }
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("vertical")) {
            vertical = cfg.getBoolean("vertical", vertical);
        }
        if (cfg.contains("value")) {
            setValue(cfg.getFloat("value", getValue()));
        }
    }

    public FloatProperty valueProperty() {
        return value;
    }

    public float getValue() {
        return value.getValue();
    }

    public void setValue(float v) {
        value.setValue(Math.max(0, Math.min(1, v)));
    }

    protected void updateThumb() {
        Widget thumb = lookup("thumb");
        if (thumb != null) {
            if (vertical) {
                // The thumb travels over the length minus its own size, so at 1 its far edge meets
                // the end. For example, a 100-tall track with a 20-tall thumb at value 0.5 gives y
                // 40.
                thumb.setPosition(thumb.x(), (height() - thumb.height()) * getValue());
            } else {
                thumb.setPosition((width() - thumb.width()) * getValue(), thumb.y());
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        updateThumb();
    }
}
