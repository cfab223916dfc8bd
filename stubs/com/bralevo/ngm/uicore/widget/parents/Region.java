// Stand-in for the ngm.uicore game engine (not in the repository): a parent widget with a background that
// may clip its content.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.ParentWidget;

public class Region extends ParentWidget {
    public interface CFG extends ParentWidget.CFG {
        String CLIPPED = "clipped";
    }

    private boolean clipped;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains(CFG.CLIPPED)) setClipped(cfg.getBoolean(CFG.CLIPPED, clipped));
    }

    public boolean isClipped() { return clipped; }

    public void setClipped(boolean clipped) { this.clipped = clipped; }

    @Override
    public void paint(G2D g) {
        if (getBackground() != null) paintBackground(g, getBackground());
        if (clipped) g.clipStart(0, 0, width(), height());
        paintChildren(g);
        if (clipped) g.clipEnd();
    }

    protected void paintBackground(G2D g, Background bg) {
        bg.paint(g, 0, 0, width(), height());
    }
}
