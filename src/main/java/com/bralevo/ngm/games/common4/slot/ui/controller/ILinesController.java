/*
 * Declares control of the lines widget: lines are fetched by number, shown by list, by varargs or
 * by a from and to pair, and hidden or cleared as a whole. It takes a config object along with the
 * view.
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.ui.UIComponent;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.List;

/**
 * Shows paylines and win frames: line 0 holds frames of no payline, lines 1.. are the paylines.
 */
public interface ILinesController extends UIComponent {

    void initialize(IBaseMainView view, JMObject<JMNode> config);

    Line getLine(int lineNumber);

    void showLines(Integer... lineNumbers);

    void showLines(List<Integer> lineNumbers);

    /**
     * SideButtonsController calls this with 1 and the played lines count to show the played lines.
     */
    void showLines(int from, int to);

    void hideLines();

    void clear();

    void layout();

    Widget getLinesRegion();
}
