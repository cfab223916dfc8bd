package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layer the paylines and win frames are drawn on ("winlines"); the lines controller gives it
 * the lines to show.
 */
public class Winlines extends Pane {

    protected List<MultiLine> lines = Collections.emptyList();

    public void setLines(List<MultiLine> lines) {
        // Copied so that later changes to the caller's list do not change what is painted. The
        // cache is invalidated so the new lines get painted.
        this.lines = new ArrayList<>(lines);
        invalidateCache();
    }

    public List<MultiLine> getLines() {
        return lines;
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        for (MultiLine line : lines) {
            g.save();
            // A line without a colour is stroked in 0xffffffff. save() and restore() keep each
            // line's stroke from reaching the next line or the pane.
            g.getState().setStroke(line.getColor() != null ? line.getColor() : 0xffffffff, line.getThickness());
            g.strokeShape(line.getPath());
            g.restore();
        }
    }
}
