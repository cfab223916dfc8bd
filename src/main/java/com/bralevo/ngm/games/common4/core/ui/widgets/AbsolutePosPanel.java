package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.Layout;
import com.bralevo.ngm.uicore.widget.parents.Pane;

/**
 * Pane whose children are placed by a layout ("layout"; anchor-ex by default) relative to a root widget,
 * so they keep their place on the screen whatever the pane's own position.
 */
public class AbsolutePosPanel extends Pane {

    private Layout layout;

    public AbsolutePosPanel() {
        this(new AnchorExLayout());
    }

    public AbsolutePosPanel(Layout layout) {
        this.layout = layout;
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        // The layout is replaced before super.setup, so setupChild calls made during it reach the
        // configured layout.
        if (cfg.contains("layout")) {
            JMNode l = cfg.get("layout");
            // An object is created and set up from its own config. Any other value is read as the
            // layout's name.
            layout = JMHelper.isObject(l) ? Widgets.createAndSetupLayout(JMHelper.<JMObject<JMNode>>asObject(l))
                    : Widgets.createLayout(JMHelper.asValue(l).asText());
        }
        super.setup(cfg);
    }

    public Layout getLayout() {
        return layout;
    }

    @Override
    protected void setupChild(Widget child, JMObject<JMNode> cfg) {
        layout.setupChild(child, cfg);
    }

    @Override
    public void layout() {
        // The pane's own layout places the children first, so nested parents are laid out at their
        // final sizes.
        layout.layout(this);
        layoutNestedParents();
    }
}
