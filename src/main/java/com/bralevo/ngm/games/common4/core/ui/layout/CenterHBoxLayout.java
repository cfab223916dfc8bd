/*
 * Measures the row in one pass over the placed children and positions them in a second pass. Both
 * passes use placed(), which CenterVBoxLayout also uses, along with the same spacing, for its
 * column.
 */
package com.bralevo.ngm.games.common4.core.ui.layout;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.Layout;

/**
 * Puts the visible managed children in a row, "spacing" apart, the row centred in the parent and each
 * child centred across it.
 */
public class CenterHBoxLayout extends Layout {

    protected float spacing;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // spacing is read on every setup with the current value as the default, so a config
        // without "spacing" keeps it.
        spacing = config.getFloat("spacing", spacing);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    protected boolean placed(Widget c) {
        return c.isManaged() && c.isVisible(false);
    }

    @Override
    public void layout(ParentWidget parent) {
        // Starting at minus spacing leaves n-1 gaps for n children. For example, widths 100 and 50
        // with spacing 10 give a total of 160.
        float total = -spacing;
        for (Widget c : parent.getChildren()) {
            if (placed(c)) {
                total += c.width() + spacing;
            }
        }
        // With nothing placed, the total is -spacing and is clamped to 0. For example, in a parent
        // 400 wide, a row of 160 starts at x 120.
        float x = (parent.width() - Math.max(total, 0)) / 2;
        for (Widget c : parent.getChildren()) {
            if (placed(c)) {
                c.setPosition(x, (parent.height() - c.height()) / 2);
                x += c.width() + spacing;
            }
        }
    }
}
