// Stand-in for the ngm.uicore game engine (not in the repository): places the children of a panel.
package com.bralevo.ngm.uicore.widget.layouts;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.Configurable;

public abstract class Layout implements Configurable<JMObject<JMNode>> {

    @Override
    public void setup(JMObject<JMNode> config) {
    }

    /** Reads the layout's own settings of a child from the child's config. */
    public void setupChild(Widget child, JMObject<JMNode> config) {
    }

    public abstract void layout(ParentWidget parent);
}
