/*
 * Vertical slider whose value is bound both ways to a ScrollPanel's scroll. Moving the bar scrolls
 * the panel, and scrolling the panel moves the thumb. The target is found from a path in the
 * config during setup.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Vertical slider bound both ways to the scroll of a scroll panel ("target": a path to it).
 */
public class ScrollBar extends SliderBar {

    protected ScrollPanel target;

    public ScrollBar() {
        vertical = true;
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("target")) {
            Widget w = WidgetUtils.lookupWidget(this, cfg.getString("target"));
            if (w instanceof ScrollPanel) {
                setTarget((ScrollPanel) w);
            }
        }
    }

    public void setTarget(ScrollPanel panel) {
        // The old binding is removed first, so the bar does not keep driving a previous panel.
        if (target != null) {
            valueProperty().unbindBidirectional(target.scrollProperty());
        }
        target = panel;
        if (panel != null) {
            valueProperty().bindBidirectional(panel.scrollProperty());
        }
    }

    public ScrollPanel getTarget() {
        return target;
    }
}
