/*
 * Builds the drawn path of a payline from per-cell point offsets, each given as a fraction of the
 * cell's rectangle. fillPointList walks the payline's offset arrays and slots in step and maps
 * every (fx, fy) pair to an absolute point inside the cell rectangle taken from cBuf. getPath then
 * joins each point to the next through createPath, so N points give N-1 segments. The line's
 * payline must be a MultiOffsetedPayline.
 */
package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesController;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.MultiOffsetedPayline;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.collections.FloatArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DynamicLinesController extends LinesController {

    public DynamicLinesController() {
        super();
    }

    public DynamicLinesController(Winlines winlines, List<Pane> cellRef) {
        super(winlines, cellRef);
    }

    @Override
    protected List<Path> getPath(Line line) {
        List<Path> points = new ArrayList<>();

        List<IPoint2D> iPointList = fillPointList((MultiOffsetedPayline) line.getPayline());

        // The second iterator starts one ahead, so points p0, p1, p2 give the pairs (p0,p1) and
        // (p1,p2); with zero or one point the loop never runs and the list is empty.
        Iterator<IPoint2D> current = iPointList.iterator();
        Iterator<IPoint2D> next = iPointList.listIterator(1);
        while (current.hasNext() && next.hasNext()) {
            IPoint2D curr = current.next();
            IPoint2D nxt = next.next();

            // Each segment gets a fresh iterator over the line's frames, or null when the line has
            // none.
            createPath(points, curr.x(), curr.y(), nxt.x(), nxt.y(),
                    line.getFrames() == null ? null : line.getFrames().iterator());
        }

        return points;
    }


    protected List<IPoint2D> fillPointList(MultiOffsetedPayline mPayline) {
        List<IPoint2D> iPointList = new ArrayList<>();

        List<FloatArray> offsets = mPayline.getLineOffsets();
        // Offsets and slots are paired by position, so there must be at least as many slots as
        // offset arrays; otherwise slotsIt.next throws NoSuchElementException.
        List<Slot> slots = new ArrayList<>(mPayline.getSlots());

        ListIterator<FloatArray> offsetIt = offsets.listIterator();
        ListIterator<Slot> slotsIt = slots.listIterator();

        while (offsetIt.hasNext()) {
            FloatArray offset = offsetIt.next();
            Slot slot = slotsIt.next();
            Rectangle rect = cBuf[slot.getX()][slot.getY()];
            // The array holds flat x,y pairs. For example, a rectangle at (100,200) sized 80x60
            // with offsets [0.5, 0.5] gives the point (140, 230).
            for (int i = 0; i < offset.size; i += 2) {
                iPointList.add(new Point2D(rect.getX() + rect.getWidth() * offset.get(i), rect.getY() + rect.getHeight() * offset.get(i + 1)));
            }
        }

        return iPointList;
    }

}
