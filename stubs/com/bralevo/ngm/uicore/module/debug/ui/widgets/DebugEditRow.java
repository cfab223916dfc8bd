// Stand-in for the ngm.uicore game engine (not in the repository): a row of a debug form: a title ("title")
// and the control subclasses add in initUI().
package com.bralevo.ngm.uicore.module.debug.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Panel;

public class DebugEditRow extends Panel {
    protected Label title;

    public DebugEditRow() {
        initUI();
    }

    protected void initUI() {
        title = new Label();
        addChildren(title);
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("title")) title.setText(cfg.getString("title"));
    }
}
