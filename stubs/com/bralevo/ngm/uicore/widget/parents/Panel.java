// Stand-in for the ngm.uicore game engine (not in the repository): a pane whose layout ("layout": a registered
// name or a config with "type"; anchors by default) places its children.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.layouts.Layout;

public class Panel extends Pane {
    private Layout layout;

    public Panel() {
        this(new AnchorLayout());
    }

    public Panel(Layout layout) {
        this.layout = layout;
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        if (cfg.contains("layout")) {
            JMNode l = cfg.get("layout");
            setLayout(JMHelper.isObject(l) ? Widgets.createAndSetupLayout(JMHelper.asObject(l))
                    : Widgets.createLayout(JMHelper.asValue(l).asText()));
        }
        super.setup(cfg);
    }

    public Layout getLayout() { return layout; }

    public void setLayout(Layout layout) {
        this.layout = layout;
        requestLayout();
    }

    @Override
    protected void setupChild(Widget child, JMObject<JMNode> cfg) {
        if (layout != null) layout.setupChild(child, cfg);
    }

    @Override
    protected void layoutChildren() {
        if (layout != null) layout.layout(this);
    }
}
