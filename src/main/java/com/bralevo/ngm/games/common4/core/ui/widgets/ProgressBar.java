/*
 * Keeps a progress value clamped to 0..1 in a property whose listener calls updateProgress. That
 * method sets the "bar" child's width to the same part of the panel's width. layout calls it too,
 * so the bar follows resizes. Subclasses can override updateProgress to draw differently.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;

/**
 * Shows a progress from 0 to 1: its "bar" child is as wide as that part of the panel.
 */
public class ProgressBar extends Panel {

    protected final FloatProperty progress = new FloatProperty(0);

    public ProgressBar() {
        progress.addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty property) {
                updateProgress();
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("progress")) {
            setProgress(cfg.getFloat("progress", getProgress()));
        }
    }

    public FloatProperty progressProperty() {
        return progress;
    }

    public float getProgress() {
        return progress.getValue();
    }

    public void setProgress(float value) {
        // Out-of-range values are clamped: 1.4 is stored as 1, and -0.2 as 0.
        progress.setValue(Math.max(0, Math.min(1, value)));
    }

    protected void updateProgress() {
        Widget bar = lookup("bar");
        if (bar != null) {
            // For example, a 200-wide panel at 0.25 gives a 50-wide bar, and the bar keeps its
            // height.
            bar.resize(width() * getProgress(), bar.height());
        }
    }

    @Override
    public void layout() {
        super.layout();
        updateProgress();
    }
}
