/*
 * Draws the current symbol's image from the slot config, stretched over the widget's whole size,
 * on top of whatever the pane itself paints; setSymbolId chooses the symbol.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.widget;

import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.ISymbolAnimation;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import playn.core.Image;

/**
 * A symbol animation of the symbol's own image ("symbol-image"): its tween animates the symbol as
 * the reel shows it.
 */
public class SymbolImageAnimation extends Pane implements ISymbolAnimation {

    protected Integer symbolId;

    @Override
    public Integer getSymbolId() {
        return symbolId;
    }

    @Override
    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        // Nothing extra is drawn until a symbol id is set, or while the symbol has no slice or its
        // image is still loading.
        if (symbolId != null) {
            Slice slice = SlotGame.config().getSymbols().get(symbolId).getSlice();
            if (slice != null && slice.getImage().isReady()) {
                Image img = slice.getImage();
                g.drawImage(img, 0, 0, width(), height(), 0, 0, img.width(), img.height());
            }
        }
    }
}
