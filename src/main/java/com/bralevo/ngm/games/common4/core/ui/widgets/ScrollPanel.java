/*
 * Holds an unmanaged "content" panel whose own layout stacks its managed children along one axis,
 * spacing apart. It sizes that panel to their total length while keeping the scroll panel's size
 * across. The scroll value, clamped to 0..1, maps to an offset over the part of the content that
 * does not fit. Both its listener and layout reposition the content, and clipping hides the rest.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.Layout;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;

/**
 * Clipped panel showing part of a longer content: the content's children are stacked from the top (from
 * the left with "horizontal": true, "spacing" apart) and the scroll (0 at the start, 1 at the end) moves the
 * content through the panel.
 */
public class ScrollPanel extends Panel {

    protected boolean horizontal;
    protected float spacing;
    protected final FloatProperty scroll = new FloatProperty(0);
    protected final Panel content = new Panel(new Layout() {
        @Override
        public void layout(ParentWidget parent) {
            float pos = 0;
            for (Widget c : parent.getChildren()) {
                if (!c.isManaged()) {
                    continue;
                }
                c.setPosition(horizontal ? pos : 0, horizontal ? 0 : pos);
                pos += (horizontal ? c.width() : c.height()) + spacing;
            }
            // The trailing spacing is removed. For example, heights 30 and 50 with spacing 10 give
            // 90, and no children give 0.
            float length = Math.max(0, pos - spacing);
            parent.resize(horizontal ? length : width(), horizontal ? height() : length);
        }
    });

    public ScrollPanel() {
        setClipped(true);
        content.setId("content");
        // Unmanaged, so the panel's own layout does not place it; this class positions it instead.
        content.setManaged(false);
        addChildren(content);
        scroll.addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty property) {
                updateContentPosition();
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("horizontal")) {
            horizontal = cfg.getBoolean("horizontal", horizontal);
        }
        if (cfg.contains("spacing")) {
            spacing = cfg.getFloat("spacing", spacing);
        }
    }

    public Panel getContent() {
        return content;
    }

    public FloatProperty scrollProperty() {
        return scroll;
    }

    public float getScroll() {
        return scroll.getValue();
    }

    public void setScroll(float value) {
        scroll.setValue(Math.max(0, Math.min(1, value)));
    }

    /**
     * Whether the content is longer than the panel.
     */
    protected boolean isScrollable() {
        return horizontal ? content.width() > width() : content.height() > height();
    }

    protected void updateContentPosition() {
        float range = horizontal ? content.width() - width() : content.height() - height();
        // For example, content 500 tall in a 200-tall panel at scroll 0.5 moves up by 150. Content
        // that fits stays at 0.
        float offset = -Math.max(0, range) * getScroll();
        content.setPosition(horizontal ? offset : 0, horizontal ? 0 : offset);
    }

    @Override
    public void layout() {
        super.layout();
        // The content is laid out after the panel, so its size is known before the offset is
        // computed.
        content.layout();
        updateContentPosition();
    }
}
