// Stand-in for the ngm.uicore game engine (not in the repository): a panel placing its children vertically, one after the other,
// with spacing between them, padding around and each child's margin.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.Map;
import java.util.WeakHashMap;

public class VBox extends Panel {
    private static final Map<Widget, Insets> margins = new WeakHashMap<>();
    private float spacing;
    private Insets padding = Insets.EMPTY;

    public static void setMargin(Widget child, Insets margin) {
        margins.put(child, margin);
    }

    public void setSpacing(float spacing) { this.spacing = spacing; }

    public void setPadding(Insets padding) { this.padding = padding; }

    private boolean fillWidth;

    /** Whether the children take the box's width. */
    public void setFillWidth(boolean fillWidth) { this.fillWidth = fillWidth; }

    @Override
    protected void layoutChildren() {
        float pos = padding.top();
        for (Widget c : getChildren()) {
            if (!c.isVisible() || !c.isManaged()) continue;
            Insets m = margins.containsKey(c) ? margins.get(c) : Insets.EMPTY;
            c.setPosition(padding.left() + m.left(), pos + m.top());
            if (fillWidth) c.resize(width() - padding.left() - padding.right() - m.left() - m.right(), c.height());
            pos += m.top() + c.height() + m.bottom() + spacing;
        }
    }
}
