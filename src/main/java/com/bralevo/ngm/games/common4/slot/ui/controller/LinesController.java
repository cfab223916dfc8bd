/*
 * Draws payline polylines and symbol frames over a slot grid into a Winlines widget. layout()
 * measures each column's child panes into cBuf in the lines region's coordinates, then shrinks
 * them by frame join offsets and insets. Each visible Line becomes straight segments between its
 * slots' anchor points, clipped around that line's frames, plus one outline per frame; update()
 * rebuilds this list and hands it to the region. Property listeners on every Line trigger
 * update(), while batch methods set isBatchOperation so a loop of changes produces a single
 * redraw. The two-argument constructor or initialize() must run before layout(), and the drawing
 * reflects real cell positions only after layout().
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.GeometryUtils;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.MultiLine;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.AbstractProperty;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LinesController extends UIComponentImpl implements ILinesController {

    protected List<Pane> slotMatrix;
    /**
     * Cell bounds indexed by column then row, in pixels relative to linesRegion; row counts come
     * from each column's child count when init runs, and the same Rectangles are reused by every
     * layout.
     */
    protected Rectangle[][] cBuf;
    protected Winlines linesRegion;

    /**
     * Index 0 holds a display line with no slots, and payline k of the configuration sits at index
     * k, so an index doubles as the number used by getLine and showLines.
     */
    protected List<Line> lines = new ArrayList<>();
    /**
     * Rebuilt from scratch by each update() and passed to linesRegion as the same list instance.
     */
    protected List<MultiLine> multiLines = new ArrayList<>();

    /**
     * While true, update() returns at once, so listener-triggered redraws are skipped until the
     * batch method calls update() itself.
     */
    protected boolean isBatchOperation = false;
    /**
     * Scratch point filled by localToWidget for each cell in updateCoordinates.
     */
    protected final Point2D xyBuf = new Point2D();

    /**
     * Symbol frame settings are read from the global game configuration when the controller is
     * created and supply the join flag and insets used in processCellBounds.
     */
    protected SlotGameConfiguration.Animations.SymbolFrame cfg = SlotGame.config().getAnimationsConfig().getSymbolFrame();

    /**
     * Any visibility change redraws, since showing or hiding a line changes which MultiLines
     * exist.
     */
    protected InvalidationListener<BooleanProperty> lineVisibilityListener = new InvalidationListener<BooleanProperty>() {
        @Override
        public void invalidated(BooleanProperty observable) {
            update();
        }
    };

    /**
     * Frames, no-win frames and color only matter for a visible line, so changes on hidden lines
     * skip the redraw; the property's bean is cast to the Line it belongs to.
     */
    protected InvalidationListener<? extends Observable> repaintListener = new InvalidationListener<AbstractProperty<?>>() {
        @Override
        public void invalidated(AbstractProperty<?> observable) {
            if (((Line)observable.getBean()).isVisible())
                update();
        }
    };

    /**
     * Leaves everything unset, so initialize() must be called before use.
     */
    public LinesController() {
    }

    /**
     * Builds buffers and lines immediately and marks the component initialized, so a later
     * initialize() does nothing.
     */
    public LinesController(Winlines linesRegion, List<Pane> matrix) {
        init(linesRegion, matrix);
        initialized = true;
    }

    /**
     * Only stores the matrix; cBuf, the lines region and the lines stay unset until init(Winlines,
     * List) runs.
     */
    protected LinesController(List<Pane> matrix) {
        slotMatrix = matrix;
    }

    /**
     * slotMatrix is stored before the null check, so it is set even when the exception is thrown.
     */
    protected void init(Winlines linesRegion, List<Pane> slotMatrix) {
        this.slotMatrix = slotMatrix;
        if (linesRegion == null) {
            throw new IllegalArgumentException("linesRegion shouldn't be null");
        } else {
            this.linesRegion = linesRegion;
        }

        // The rectangles start empty and get real bounds only from updateCoordinates.
        cBuf = new Rectangle[slotMatrix.size()][];
        for (int i = 0; i < cBuf.length; i++) {
            cBuf[i] = new Rectangle[slotMatrix.get(i).getChildren().size()];
            for (int j = 0; j < cBuf[i].length; j++) {
                cBuf[i][j] = new Rectangle();
            }
        }
        // Lines are created after cBuf so that later redraws can look up their slots' cells.
        initLines();
    }

    public void initialize(IBaseMainView view, JMObject<JMNode> configNode) {
        // Guards against double initialization; repeated calls with another config node are
        // ignored.
        if (!initialized) {
            initialized = true;
            init(view, configNode);
        }
    }

    @Override
    protected void init(IBaseMainView view) {
        init(view, null);
    }


    /**
     * Resolves the lines region and slot columns from the optional config node keys, falling back
     * to the view's payline plane and sprite place for whichever one is missing.
     */
    protected void init(IBaseMainView view, JMObject<JMNode> configNode) {
        List<Pane> slotMatrix = null;
        Winlines linesRegion = null;
        if (configNode != null) {
            linesRegion = configNode.contains("lines.path")
                    ? (Winlines) WidgetUtils.lookupWidget(view.root(), configNode.getString("lines.path"))
                    : null;
            slotMatrix = configNode.contains("slots.group")
                    ? (List<Pane>) (List<?>)view.root().lookupAll("@" + configNode.getString("slots.group"))
                    : null;
        }

        if (linesRegion == null)
            linesRegion = (Winlines) view.payLinesPlane();
        if (slotMatrix == null)
            slotMatrix = view.spritePlace();

        init(linesRegion, slotMatrix);
    }

    /**
     * Cell positions must be measured before update(), because paths and frames read them from
     * cBuf.
     */
    public void layout() {
        updateCoordinates(linesRegion);
        update();
    }

    /**
     * clear() runs while the old lines still have listeners, so the redraw shows them hidden; the
     * listeners are then detached so discarded Line objects cannot trigger update().
     */
    public void updateLines() {
        clear();
        for (Line line : lines) {
            line.visibleProperty().removeListener(lineVisibilityListener);
            line.framesProperty().removeListener(repaintListener);
            line.noWinFramesProperty().removeListener(repaintListener);
            line.colorProperty().removeListener(repaintListener);
        }
        lines.clear();
        initLines();
        layout();
    }

    /**
     * With no configured paylines this returns with lines left empty, so getLine then returns null
     * for every index.
     */
    protected void initLines() {
        List<Payline> payLines = SlotGame.config().getPaylines();
        if (payLines.isEmpty())
            return;

        // The display line copies color, thickness and gradient from the sixteenth payline when
        // more than fifteen exist, otherwise from the first.
        Payline last = payLines.size() > 15 ? payLines.get(15) : payLines.get(0);
        lines.add(new Line(new Payline("display", Collections.<Slot>emptyList(), 1, last.getColor(), last.getThickness(), last.hasGradient())));

        // Numbering starts at 1 so each payline's number equals its index in lines.
        int i = 0;
        for (Payline line : SlotGame.config().getPaylines()) {
            lines.add(new Line(line, ++i));
        }

        for (Line line : lines) {
            line.visibleProperty().addListener(lineVisibilityListener);
            line.framesProperty().addListener(repaintListener);
            line.noWinFramesProperty().addListener(repaintListener);
            line.colorProperty().addListener(repaintListener);
        }
    }

    @Override
    public Line getLine(int lineNumber) {
        // Out-of-range numbers give null instead of throwing, which showLines(List) relies on to
        // skip them.
        if (lineNumber < 0 || lineNumber >= lines.size())
            return null;

        return lines.get(lineNumber);
    }

    /**
     * Hide all Winlines
     */
    public void hideLines() {
        // Each setVisible fires the visibility listener, but the flag turns those redraws into
        // no-ops, and one update() follows the loop.
        isBatchOperation = true;
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).setVisible(false);
        }
        isBatchOperation = false;
        update();
    }

    /**
     * Show Lines with indexes from from to to inclusive
     * @param from
     * @param to
     */
    public void showLines(int from, int to) {
        // Both bounds are inclusive and must lie inside lines: from 1 to 3 shows paylines 1, 2 and
        // 3, while a to equal to lines.size() throws.
        if (from > to || from < 0 || to >= lines.size())
            throw new IllegalArgumentException("Incorrect lines indexes");

        isBatchOperation = true;
        for (int i = from; i <= to; i++) {
            lines.get(i).setVisible(true);
        }
        isBatchOperation = false;
        update();
    }

    @Override
    public void showLines(Integer... lineNumbers) {
        showLines(Arrays.asList(lineNumbers));
    }

    @Override
    public void showLines(List<Integer> lineNumbers) {
        // Unlike the range form, numbers outside lines are skipped rather than rejected.
        isBatchOperation = true;
        for (Integer lineNumber : lineNumbers) {
            Line line = getLine(lineNumber);
            if (line != null)
                line.setVisible(true);
        }
        isBatchOperation = false;
        update();
    }

    public void clearFrames() {
        // Removes frames and no-win frames from every line in one batch, so the next redraw draws
        // segments without clipping.
        isBatchOperation = true;
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).setFrames(null);
            lines.get(i).setNoWinFrames(null);
        }
        isBatchOperation = false;
        update();
    }

    /**
     * Each of the two calls redraws once, so clear() causes two updates.
     */
    public void clear() {
        hideLines();
        clearFrames();
    }

    /**
     * Shrinks every measured cell by the same amount on each side. With join enabled, half the
     * overlap between neighbouring cells is removed: if column 0 spans x 0 to 100 and column 1
     * starts at 90, xOffset is 5 and every cell loses 5 pixels on the left and on the right. This
     * branch reads the second column and second row. Insets are added on top, scaled by the first
     * cell's size.
     */
    protected void processCellBounds() {
        // An empty grid has nothing to adjust.
        if (cBuf.length < 1 || cBuf[0].length < 1)
            return;
        float xOffset, yOffset;

        if (cfg.isJoin()) {
            xOffset = (cBuf[0][0].getRight() - cBuf[1][0].getX()) / 2;
            yOffset = (cBuf[0][0].getBottom() - cBuf[0][1].getY()) / 2;
        } else {
            xOffset = 0;
            yOffset = 0;
        }

        float top = yOffset;
        float bottom = yOffset;
        float left = xOffset;
        float right = xOffset;

        if (cfg.getInsets() != null) {
            top += cfg.getInsets().top().pixels(cBuf[0][0].getHeight());
            bottom += cfg.getInsets().bottom().pixels(cBuf[0][0].getHeight());
            left += cfg.getInsets().left().pixels(cBuf[0][0].getWidth());
            right += cfg.getInsets().right().pixels(cBuf[0][0].getWidth());
        }

        for (int i = 0; i < cBuf.length; i++) {
            for (int j = 0; j < cBuf[i].length; j++) {
                Rectangle cellBounds = cBuf[i][j];
                // Rounding keeps cell edges on whole pixels; width shrinks by left plus right,
                // height by top plus bottom.
                cellBounds.setBounds(MathUtils.round(cellBounds.getX() + left),
                        MathUtils.round(cellBounds.getY() + top),
                        MathUtils.round(cellBounds.getWidth() - left - right),
                        MathUtils.round(cellBounds.getHeight() - top - bottom));
            }
        }
    }

    @Override
    public Widget getLinesRegion() {
        return linesRegion;
    }

    /**
     * @param linesComp - component that contains lines component for calculating coordinates
     */
    protected void updateCoordinates(Widget linesComp) {
        // Each child's origin is converted into linesComp coordinates so that cells from all
        // columns share one coordinate space.
        for (int i = 0; i < slotMatrix.size(); i++) {
            List<? extends Widget> comps = slotMatrix.get(i).getChildren();
            for (int j = 0; j < comps.size(); j++) {
                Widget slotComp = comps.get(j);
                slotComp.localToWidget(linesComp, 0, 0, xyBuf);
                cBuf[i][j].setBounds(xyBuf.x(), xyBuf.y(),
                        slotComp.width(),
                        slotComp.height());
            }
        }

        // Offsets and insets apply to freshly measured bounds, so running processCellBounds again
        // without remeasuring would shrink the cells twice.
        processCellBounds();
    }

    /**
     * Converts a frame given in grid units (x column, y row, width in columns, height in rows)
     * into pixels; a frame at (1,0) of size 2x1 spans from the left and top of cBuf[1][0] to the
     * right and bottom of cBuf[2][0].
     */
    protected Rectangle getLocalCoordinates(Rectangle rect) {
        // A single-cell frame without insets returns the cBuf rectangle itself rather than a new
        // one, so callers must not modify the result.
        if (rect.getWidth() == 1 && rect.getHeight() == 1 && rect.getInsets() == null)
            return cBuf[(int)rect.getX()][(int)rect.getY()];
        Rectangle s = cBuf[(int)rect.getX()][(int)rect.getY()];
        Rectangle e = cBuf[(int)(rect.getX() + rect.getWidth() - 1)][(int)(rect.getY() + rect.getHeight() - 1)];
        float startX = s.getLeft();
        float startY = s.getTop();
        float endX = e.getRight();
        float endY = e.getBottom();

        float top = 0, bottom = 0, left = 0, right = 0;

        // Frame insets scale with the first cell's size, as in processCellBounds.
        if (rect.getInsets() != null) {
            top = rect.getInsets().top().pixels(cBuf[0][0].getHeight());
            bottom = rect.getInsets().bottom().pixels(cBuf[0][0].getHeight());
            left = rect.getInsets().left().pixels(cBuf[0][0].getWidth());
            right = rect.getInsets().right().pixels(cBuf[0][0].getWidth());
        }

        s = new Rectangle(MathUtils.round(startX + left), MathUtils.round(startY + top),
                MathUtils.round(endX - startX - left - right), MathUtils.round(endY - startY - top - bottom));
        return s;
    }

    /**
     * Hidden lines add nothing; a visible line adds its clipped path segments first, then one
     * outline per frame. No-win frames are not read here.
     */
    protected void updateMultiLines() {
        multiLines.clear();
        for (int i = 0, size = lines.size(); i < size; i++) {
            Line line = lines.get(i);

            if (!line.isVisible())
                continue;
            processLine(multiLines, line);

            if (line.getFrames() != null) {
                for (Rectangle rect : line.getFrames()) {
                        MultiLine ml = rectToMultiLine(getLocalCoordinates(rect), line);
                        multiLines.add(ml);
                }
            }
        }
    }

    protected void processLine(List<MultiLine> multiLines, Line line) {
        // Lines numbered 0 or below draw no path, though updateMultiLines still outlines their
        // frames.
        if (line.getLineNumber() <= 0)
            return;

        List<Path> paths = getPath(line);
        for (int i = 0, size = paths.size(); i < size; i++) {
            // A color set on the Line overrides the payline's configured color, while thickness
            // and gradient always come from the payline.
            MultiLine ml = new MultiLine(paths.get(i),
                    line.getColor() != null ? line.getColor() : line.getPayline().getColor(), line.getPayline().getThickness(), line.getPayline().hasGradient());
            multiLines.add(ml);
        }
    }

    protected List<Path> getPath(Line line) {
        // Each slot's anchor is its cell origin plus the payline offset as a fraction of cell
        // size; an offset of (0.5, 0.5) on a 100x80 cell at (200, 40) gives (250, 80).
        List<Slot> items = line.getPayline().getSlots();
        float[][] pos = new float[items.size()][2];

        for (int i = 0; i < items.size(); i++) {
            Slot itemCoord = items.get(i);
            Rectangle cell = cBuf[itemCoord.getX()][itemCoord.getY()];
            pos[i][0] = cell.getX() + cell.getWidth() * line.getPayline().getOffset().x();
            pos[i][1] = cell.getY() + cell.getHeight() * line.getPayline().getOffset().y();
        }

        List<Path> result = new ArrayList<Path>();
        // Every segment between consecutive slots is clipped against the full frame list, so each
        // gets a fresh iterator; a payline with n slots yields n-1 segments before clipping splits
        // or drops them.
        for (int i = 0; i < pos.length - 1; i++) {
            Iterator<Rectangle> it = (line.getFrames() == null) ? null : line.getFrames().iterator();
            createPath(result, pos[i][0], pos[i][1], pos[i + 1][0], pos[i + 1][1], it);
        }

        return result;
    }

    /**
     * Recursively clips one segment against the remaining frames in iterator order, consuming one
     * frame per level; once the iterator is null or empty, the remaining piece is emitted as a
     * rounded straight path.
     */
    protected void createPath(List<Path> result, float x1, float y1, float x2, float y2, Iterator<Rectangle> it) {
        if (it == null || !it.hasNext()) {
            Path path = new Path();
            path.moveTo(MathUtils.round(x1), MathUtils.round(y1));
            path.lineTo(MathUtils.round(x2), MathUtils.round(y2));
            result.add(path);
            return;
        }

        Rectangle rect = getLocalCoordinates(it.next());

        float[] outPoint = new float[4];
        int iCount = GeometryUtils.intersectRectangle(x1, y1, x2, y2,
                rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), outPoint);

        // With no crossing, the segment is either wholly inside this frame and dropped, or lies
        // outside it and is checked against the next frame.
        if (iCount == 0) {
            if (GeometryUtils.isSegmentInsideRect(x1, y1, x2, y2,
                    rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())) {
                // line is fully inside rectangle
                // skip this segment
                return;
            }

            createPath(result, x1, y1, x2, y2, it);
            return;
        }

        // With one crossing, the part inside the frame is cut off at the crossing point and the
        // rest is checked against later frames; if neither end is inside, the segment passes on
        // unchanged.
        if (iCount == 1) {
            if (GeometryUtils.isPointInsideRect(x1, y1, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()))
                createPath(result, outPoint[0], outPoint[1], x2, y2, it);
            else if (GeometryUtils.isPointInsideRect(x2, y2, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()))
                createPath(result, x1, y1, outPoint[0], outPoint[1], it);
            else {
                //another point is near next rect
                createPath(result, x1, y1, x2, y2, it);
                return;
            }
        }

        // Two crossings mean the frame covers the middle. The remaining frames are copied into a
        // list so that both outer pieces, from x1 to the first point and from the second point to
        // x2, iterate them independently; the shared iterator alone would be exhausted by the
        // first piece.
        if (iCount == 2) {
            Iterable<Rectangle> rects = getIterable(it);
            //split to two parts

            //process first part
            createPath(result, x1, y1, outPoint[0], outPoint[1], rects.iterator());

            //process second part
            createPath(result, outPoint[2], outPoint[3], x2, y2, rects.iterator());

            return;
        }

        // Any other count is only logged, and the segment is not drawn.
        if (iCount < 0 || iCount > 2)
            Logger.error("[LinesController] incorrect intersection point count");
    }

    /**
     * Drains the iterator, leaving it exhausted for its caller.
     */
    private Iterable<Rectangle> getIterable(Iterator<Rectangle> iterator) {
        Collection<Rectangle> result = new ArrayList<Rectangle>();
        while (iterator.hasNext())
            result.add(iterator.next());
        return result;
    }

    /**
     * Outlines the frame's pixel rectangle, using the line's color override or else the payline
     * color.
     */
    protected MultiLine rectToMultiLine(Rectangle rect, Line line) {
        Payline config = line.getPayline();
        Integer color = line.getColor();
        return new MultiLine(rect.getPath(), color != null ? color : config.getColor(),
                config.getThickness(), line.getPayline().hasGradient());
    }

    /**
     * Rebuilds all MultiLines and pushes them to the region, doing nothing while a batch is
     * running.
     */
    protected void update() {
        if (isBatchOperation)
            return;
        updateMultiLines();
        linesRegion.setLines(multiLines);
    }

}
