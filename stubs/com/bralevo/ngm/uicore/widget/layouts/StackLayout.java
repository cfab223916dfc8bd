// Stand-in for the ngm.uicore game engine (not in the repository): stacks the children over each other;
// resizable children fill the parent, the others are aligned in it.
package com.bralevo.ngm.uicore.widget.layouts;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;

public class StackLayout extends Layout {
    private static final String ALIGNMENT = "stack.alignment";

    @Override
    public void setupChild(Widget child, JMObject<JMNode> config) {
        if (config.contains("alignment")) setAlignment(child, Pos.parse(config.getString("alignment"), null));
    }

    public static Pos getAlignment(Widget w) { return w.getProperty(ALIGNMENT); }

    public static void setAlignment(Widget w, Pos pos) { w.setProperty(ALIGNMENT, pos); }

    @Override
    public void layout(ParentWidget parent) {
        for (Widget c : parent.getChildren()) {
            if (!c.isManaged()) continue;
            if (c.isResizable() && getAlignment(c) == null) {
                c.setPosition(0, 0);
                c.resize(parent.width(), parent.height());
            } else {
                Pos a = getAlignment(c) == null ? Pos.CENTER : getAlignment(c);
                c.setPosition(a.getHpos().offset(parent.width(), c.width()), a.getVpos().offset(parent.height(), c.height()));
            }
        }
    }
}
