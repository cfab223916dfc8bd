/*
 * Draws paylines through offset points inside each slot's cell and links each line's side buttons
 * to the nearer end of the line. Side buttons are grouped by line number, either from the
 * constructor list or, during init, from a view-root lookup by the configured group, falling back
 * to view.sideButtons(). getPath turns each payline slot into a point using the cell rectangle in
 * cBuf and the payline's per-slot offset. It then adds one segment per consecutive pair of points,
 * plus one connector per side button of that line.
 */
package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesController;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.MultiOffsetedPayline;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.utils.PointUtils;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UACULinesController extends LinesController {

    /**
     * Fraction of the button's width and height; 0.5 gives its center.
     */
    public static final float SB_OFFSET = 0.5f;

    /**
     * Keyed by line number; several buttons may share a line.
     */
    protected Map<Integer, List<Widget>> sideButtons;

    public UACULinesController() {
    }

    public UACULinesController(Winlines layer, List<Pane> reels, List<AbstractSideButton> sideButtons) {
        super(layer, reels);
        initSideButtons(sideButtons);
    }

    protected void initSideButtons(List<AbstractSideButton> sideButtons) {
        // Each call replaces the whole map.
        this.sideButtons = new HashMap<>();
        for (AbstractSideButton sb : sideButtons) {
            List<Widget> widgets = this.sideButtons.get(sb.getLineNumber());
            if (widgets == null) {
                widgets = new ArrayList<>();
                this.sideButtons.put(sb.getLineNumber(), widgets);
            }
            widgets.add(sb);
        }
    }

    @Override
    protected void init(IBaseMainView view, JMObject<JMNode> config) {
        super.init(view, config);
        // Stays null unless the config names a side-button group.
        List sideButtons = null;
        if (config != null && config.contains("side-buttons.group")) {
            sideButtons = view.root().lookupAll("@" + config.getString("side-buttons.group"));
        }
        initSideButtons(sideButtons != null ? sideButtons : view.sideButtons());
    }

    @Override
    protected List<Path> getPath(Line line) {
        List<Slot> slots = line.getPayline().getSlots();
        // One x,y pair per payline slot.
        float[][] xy = new float[slots.size()][2];
        for (int i = 0; i < slots.size(); i++) {
            Slot s = slots.get(i);
            Rectangle rect = cBuf[s.getX()][s.getY()];
            // The payline must be a MultiOffsetedPayline, or the cast throws; offsets are
            // fractions of the cell size.
            IPoint2D off = ((MultiOffsetedPayline) line.getPayline()).getOffset(i);
            // For example, cell x 100, width 200 and offset x 0.5 give x 200.
            xy[i][0] = rect.getX() + rect.getWidth() * off.x();
            xy[i][1] = rect.getY() + rect.getHeight() * off.y();
        }

        List<Path> paths = new ArrayList<>();
        // n slots give n-1 segments, so a one-slot line gets none here.
        for (int i = 0; i < xy.length - 1; i++) {
            createPath(paths, xy[i][0], xy[i][1], xy[i + 1][0], xy[i + 1][1], line.getFrames() == null ? null : line.getFrames().iterator());
        }

        if (!sideButtons.isEmpty()) {
            // A line with no side buttons while the map is non-empty gives a null list here and
            // draws no connectors.
            List<Widget> sbList = sideButtons.get(line.getLineNumber());
            for (Widget sb : sbList != null ? sbList : new ArrayList<Widget>()) {
                // Converts the button's center into linesRegion coordinates, written into the
                // shared xyBuf.
                sb.localToWidget(linesRegion, sb.width() * SB_OFFSET, sb.height() * SB_OFFSET, xyBuf);
                // Connectors attach only to the first or the last slot.
                int j = getClosestSlotIndex(line, xyBuf);
                createPath(paths, xyBuf.x(), xyBuf.y(), xy[j][0], xy[j][1], line.getFrames() == null ? null : line.getFrames().iterator());
            }
        }

        return paths;
    }

    protected int getClosestSlotIndex(Line line, Point2D xy) {
        List<Slot> slots = line.getPayline().getSlots();
        // With one slot or none, index 0 is returned.
        if (slots.size() <= 1) return 0;
        int last = slots.size() - 1;
        // A tie goes to slot 0; a button 50 from the last center and 300 from the first gets the
        // last index.
        return getDistance(xy, slots.get(last)) < getDistance(xy, slots.get(0)) ? last : 0;
    }

    protected float getDistance(Point2D xy, Slot s) {
        // Measures to the center of the slot's cell rectangle.
        Rectangle rect = cBuf[s.getX()][s.getY()];
        return PointUtils.distance(xy.x(), xy.y(), rect.centerX(), rect.centerY());
    }

}
