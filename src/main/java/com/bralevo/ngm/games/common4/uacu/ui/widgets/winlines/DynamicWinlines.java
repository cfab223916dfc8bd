package com.bralevo.ngm.games.common4.uacu.ui.widgets.winlines;

import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic.IWinlineWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layer of the dynamic win lines ("dynamic-winlines"): its child "line.N" draws line N.
 */
public class DynamicWinlines extends Pane {

    /**
     * The line widgets of the lines that have one.
     */
    public Map<Line, IWinlineWidget> initLines(List<Line> lines) {
        // Keeps the lines' order. Lines with no "line.N" child, or one that is no IWinlineWidget,
        // are left out; the widgets found start hidden.
        Map<Line, IWinlineWidget> widgets = new LinkedHashMap<>();
        for (Line line : lines) {
            Widget w = lookup("line." + line.getLineNumber());
            if (w instanceof IWinlineWidget) {
                w.setVisible(false);
                widgets.put(line, (IWinlineWidget) w);
            }
        }
        return widgets;
    }
}
