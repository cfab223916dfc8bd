// Stand-in for the ngm.uicore game engine (not in the repository): a panel its owners paint into: between prepare(owner) and
// restore() a widget draws into the panel's cache, which the panel paints with its children.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.Widget;

public class CanvasPanel extends Panel {
    private final G2D cache = new G2D();
    private Widget owner;

    public void prepare(Widget owner) {
        this.owner = owner;
        cache.save();
    }

    public G2D getCache() { return cache; }

    public void restore() {
        cache.restore();
        owner = null;
    }

    public Widget getOwner() { return owner; }
}
