/*
 * Builds the textured triangle meshes that draw pay lines across the reel cells, and controls
 * which line widgets and frames are shown. On layout it stores each cell's bounds in cBuf, then
 * for each line turns slots and per-slot offsets into check points, joins consecutive points with
 * rectangular segments, adds angle-pattern segments at interior bends, and interleaves them into
 * one list. That list gives each widget its UVs, per-sub-image texture coordinates and triangle
 * indices. The helper iterators are reused fields returning shared buffers, so each is prepared
 * and read before the next call. update masks framed cells out of line widgets.
 */
package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.controller.ImageLinesController;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUConfiguration;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util.IAnglePattern;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util.LinesMathUtil;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util.WinlineSegment;
import com.bralevo.ngm.games.common4.uacu.ui.view.UAUIView;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.MultiOffsetedPayline;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic.IWinlineWidget;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.winlines.DynamicWinlines;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.utils.PointUtils;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.collections.FloatArray;
import com.bralevo.utils.collections.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import playn.core.Image;

public class DynamicImageLinesController extends ImageLinesController {
    /**
     * Splits each segment's four vertices into two triangles, 0-1-2 and 1-3-2, which share
     * vertices 1 and 2; calculateIndicesForSegments offsets these by each segment's vertex base.
     */
    protected int[] baseIndices = new int[]{0, 1, 2, 1, 3, 2};
    /**
     * Matrix child widgets indexed [pane][child], the same shape as cBuf;
     * recalculateSlotRectangles reads the bounds for cBuf[i][j] from spritePlaces[i][j].
     */
    protected Widget[][] spritePlaces;
    protected DynamicWinlines dynamicLinesContainer;
    /**
     * Read once from UACUConfiguration in init and copied into every CheckPointInformation.
     */
    protected float angleSplitterBetweenLines;
    /**
     * One widget per line, returned by DynamicWinlines.initLines; lineImages is rebuilt from the
     * same entries.
     */
    protected Map<Line, IWinlineWidget> winlineWidgetMap;
    /**
     * Reusable helpers created in init; each hands back a shared buffer, so its result is read
     * before the next call.
     */
    private CheckPointsInformationIterator checkPointsInformationIterator;
    private AngleSegmentInfoIterator angleSegmentInfoIterable;

    private LineOffsetsIterator slotOffsetsIterator;

    private DistancesSXYSIterable distancesSXYSIterable = new DistancesSXYSIterable();

    /**
     * Unit axes passed to LinesMathUtil.rotateVector to orient each segment.
     */
    protected IPoint2D basicVecX = new Point2D(1.f, 0.f);
    protected IPoint2D basicVecY = new Point2D(0.f, 1.f);

    public DynamicImageLinesController() {
        super();
    }

    public DynamicImageLinesController(IBaseMainView mainView) {
        super(mainView);
    }

    @Override
    protected void init(IBaseMainView mainView, JMObject<JMNode> cfg) {
        // The helpers and the container are set before super.init, so getLinesRegion already
        // returns the container if the base initialisation asks for it.
        checkPointsInformationIterator = new CheckPointsInformationIterator();
        slotOffsetsIterator = new LineOffsetsIterator();
        angleSegmentInfoIterable = new AngleSegmentInfoIterator();

        // The cast requires the main view to be a UAUIView.
        dynamicLinesContainer = ((UAUIView) mainView).dynamicWinlines();

        UACUConfiguration config = SlotGame.config(UACUConfiguration.class);
        angleSplitterBetweenLines = config.getAngleSplitterBetweenLines();

        super.init(mainView, cfg);

        // Runs after super.init and reads the inherited slotMatrix.
        initSlotMatrix(slotMatrix);
    }

    /**
     * Copies each pane's children into a jagged array; a pane with no children gives an empty row.
     */
    protected void initSlotMatrix(List<Pane> matrix) {
        spritePlaces = new Widget[matrix.size()][];
        for (int i = 0; i < spritePlaces.length; i++) {
            spritePlaces[i] = new Widget[matrix.get(i).getChildren().size()];
            for (int j = 0; j < spritePlaces[i].length; j++) {
                spritePlaces[i][j] = matrix.get(i).getChildren().get(j);
            }
        }
    }

    @Override
    protected void initLineImages() {
        if (getLinesRegion() == null) {
            return;
        }
        winlineWidgetMap = getLinesRegion().initLines(lines);
        lineImages = new HashMap<>();
        for(Line line: winlineWidgetMap.keySet()) {
            // The cast requires every widget returned by initLines to be a Widget, otherwise a
            // ClassCastException is thrown.
            lineImages.put(line, (Widget) winlineWidgetMap.get(line));
        }
    }

    @Override
    public DynamicWinlines getLinesRegion() {
        return dynamicLinesContainer;
    }

    protected void recalculateSlotRectangles() {
        // Loops over cBuf's dimensions, so spritePlaces needs at least as many columns and rows;
        // each rectangle is overwritten in place.
        for (int i = 0; i < cBuf.length; i++) {
            for (int j = 0; j < cBuf[i].length; j++) {
                calculateSlotRectangle(spritePlaces[i][j], getLinesRegion(), cBuf[i][j]);
            }
        }
    }

    /**
     * Stores the sprite's origin mapped into base's coordinates plus its size, e.g. a sprite at
     * (200,100) in base with size 150x120 gives bounds (200,100,150,120).
     */
    protected void calculateSlotRectangle(Widget sprite, Widget base, Rectangle rect) {
        IPoint2D localPoint = sprite.localToWidget(base, Point2D.ZERO);
        rect.setBounds(localPoint.x(), localPoint.y(), sprite.width(), sprite.height());
    }

    @Override
    public void layout() {
        // Cell rectangles come first because recalculateLines builds check points from cBuf.
        recalculateSlotRectangles();
        recalculateLines();
    }

    @Override
    protected void update() {
        // While isBatchOperation is set, neither masks nor visibility change here.
        if (isBatchOperation) {
            return;
        }
        // Masks are cleared first, since the loop below only appends cell rectangles and would
        // otherwise keep rectangles from earlier updates.
        clearMaskRect(winlineWidgetMap);

        hideLineImages();
        hideFrames(frontFrames);
        hideFrames(backFrames);
        hideFrames(noWinFrontFrames);
        hideFrames(noWinBackFrames);

        // Everything was hidden above, so only visible lines that pass the check at the end of
        // this loop are shown again.
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (line.isVisible() == false) {
                continue;
            }
            IWinlineWidget lineImage = winlineWidgetMap.get(line);

            if (line.getFrames() != null) {
                for (Rectangle slot : line.getFrames()) {
                    showFrame(frontFrames, slot, true);
                    showFrame(backFrames, slot, false);

                    if (frontFrames != null || backFrames != null) {
                        // Each framed cell's rectangle is added to the line widget's mask unless
                        // the configuration hides lines; the frame's x and y are truncated to int
                        // and index cBuf, e.g. a frame at x=2, y=1 masks cBuf[2][1].
                        if(lineImage != null && !SlotGame.config().getAnimationsConfig().isHideLines()) {
                            lineImage.getMaskRectangleList().add(cBuf[(int) slot.x][(int) slot.y]);
                        }
                    }
                }
            }

            // No-win frames mask their cells in the same way as win frames.
            if (line.getNoWinFrames() != null) {
                for (Rectangle slot : line.getNoWinFrames()) {
                    showFrame(noWinFrontFrames, slot, true);
                    showFrame(noWinBackFrames, slot, false);

                    if (noWinFrontFrames != null || noWinBackFrames != null) {
                        if(lineImage != null && !SlotGame.config().getAnimationsConfig().isHideLines()) {
                            lineImage.getMaskRectangleList().add(cBuf[(int) slot.x][(int) slot.y]);
                        }
                    }
                }
            }

            // A line image is shown unless hideLines is set and the line has win or no-win frames;
            // with hideLines set, a line without any frames is still shown.
            if ((!SlotGame.config().getAnimationsConfig().isHideLines() ||
                    ((line.getFrames() == null || line.getFrames().isEmpty()) &&
                    (line.getNoWinFrames() == null || line.getNoWinFrames().isEmpty())))) {
                showLineImages(i);
            }
        }
    }

    protected void clearMaskRect(Map<Line, IWinlineWidget> winlineWidgetMap) {
        for (IWinlineWidget winlineWidget: winlineWidgetMap.values()) {
            winlineWidget.getMaskRectangleList().clear();
        }
    }

    protected void recalculateLines() {
        // UVs, texture coordinates and indices all come from the same merged segment list, so the
        // three stay in the same segment order.
        for (Line line : winlineWidgetMap.keySet()) {
            IWinlineWidget widget = winlineWidgetMap.get(line);
            // This result is empty for a payline with no slots, so the setters below receive
            // empty data.
            List<WinlineSegment> resultSegments = calculateSegmentsForLine(widget, line);
            widget.setUv(segmentsToUV(resultSegments));
            widget.setSxys(calculateSxysForSegments(resultSegments, widget, line));
            widget.setIndices(calculateIndicesForSegments(resultSegments).toArray());
        }
    }

    /**
     * Concatenates each segment's UV array in list order.
     */
    private float[] segmentsToUV(List<WinlineSegment> resultSegments) {
        FloatArray out = new FloatArray();
        for (WinlineSegment segm : resultSegments) {
            out.addAll(segm.getUV());
        }
        return out.toArray();
    }

    private List<WinlineSegment> calculateSegmentsForLine(IWinlineWidget widget, Line line) {
        List<WinlineSegment> resultSegments = new ArrayList<>();
        if (!line.getPayline().getSlots().isEmpty()) {
            // Steps run in order: check points, corner data for interior points, one segment per
            // consecutive pair, edge intersections, then angle segments. With n check points there
            // are n-1 segments and n-2 corner entries; at least two check points are needed, since
            // the intersection pass takes the first segment unconditionally.
            List<IPoint2D> checkPoints = calculateCheckPoints(line);

            List<CheckPointInformation> cpInfo = calculateSinAndAnglesForCheckPoints(checkPoints);
            fillAnglePatterns(cpInfo, line);

            List<WinlineSegment> segments = calculateLineSegments(checkPoints, widget);
            fillIntersectionsForSegments(segments, cpInfo);

            List<List<WinlineSegment>> angleSegments = calculateAnglesAndShiftForSegment(segments, cpInfo);
            // The result stays empty when the payline has no slots.
            resultSegments = mergeSegments(segments, angleSegments);
        }
        return resultSegments;
    }

    private void fillAnglePatterns(List<CheckPointInformation> cpInfo, Line line) {
        // Every check point of a line shares the payline's pattern; the cast needs the payline to
        // be a MultiOffsetedPayline.
        IAnglePattern anglePattern = ((MultiOffsetedPayline) line.getPayline()).getAnglePattern();
        for (CheckPointInformation info : cpInfo) {
            info.setAnglePattern(anglePattern);
        }
    }

    /**
     * Interleaves each straight segment with the angle segments of the bend after it, e.g.
     * segments s0,s1,s2 with corner lists [a0] and null give s0,a0,s1,s2; the last segment has no
     * bend after it.
     */
    private List<WinlineSegment> mergeSegments(List<WinlineSegment> segments,
                                               List<List<WinlineSegment>> angleSegments) {
        List<WinlineSegment> resultSegments = new ArrayList<>();

        Iterator<List<WinlineSegment>> angleIter = angleSegments.iterator();
        for (WinlineSegment segment : segments) {
            resultSegments.add(segment);
            if (angleIter.hasNext()) {
                List<WinlineSegment> anglesOnCheckPoint = angleIter.next();
                if (anglesOnCheckPoint != null) {
                    resultSegments.addAll(anglesOnCheckPoint);
                }
            }
        }
        return resultSegments;
    }

    private float[][] calculateSxysForSegments(List<WinlineSegment> segments, IWinlineWidget widget, Line line) {
        // When flipped, the texture distance runs from the full length down to zero instead of up
        // from zero.
        boolean flipped = ((MultiOffsetedPayline) line.getPayline()).isFlipped();
        List<Image.Region> allSubImages = Arrays.asList(widget.getAllSubImages());
        List<float[]> resultSxys = new ArrayList<>();

        FloatArray angleLengths = new FloatArray();
        FloatArray currentSxyArr = new FloatArray();

        // The lengths do not depend on the sub image but are recomputed for each; every sub image
        // yields one float array holding four s,t pairs per segment.
        for (Image.Region subImage : allSubImages) {
            angleLengths.clear();
            currentSxyArr.clear();
            float distance = 0.0f;
            // A segment's length is the longer of its edge through the first two points and its
            // edge through the last two, so the longer edge sets how much texture the segment
            // takes.
            for (WinlineSegment s : segments) {
                Iterator<IPoint2D> iter = s.iterator();
                IPoint2D p1 = iter.next();
                IPoint2D p2 = iter.next();
                float length1 = PointUtils.distance(p1, p2);
                p1 = iter.next();
                p2 = iter.next();
                float length2 = PointUtils.distance(p1, p2);
                float maxLength = Math.max(length1, length2);
                angleLengths.add(maxLength);
                distance += maxLength;
            }

            distancesSXYSIterable.setDistanceSegments(angleLengths);
            distancesSXYSIterable.setFlipped(flipped);
            distancesSXYSIterable.setFullDistance(distance);

            // Each segment gets four pairs: start distance at 0 and at the sub image's height,
            // then end distance at 0 and at that height; e.g. lengths 100 and 300 give 0-100 and
            // 100-400, or 400-300 and 300-0 when flipped.
            for (DistancesInformation di : distancesSXYSIterable) {
                currentSxyArr.add(di.getStartSegmentDistance());
                currentSxyArr.add(0);

                currentSxyArr.add(di.getStartSegmentDistance());
                currentSxyArr.add(subImage.height());

                currentSxyArr.add(di.getEndSegmentDistance());
                currentSxyArr.add(0);

                currentSxyArr.add(di.getEndSegmentDistance());
                currentSxyArr.add(subImage.height());
            }

            // map distances along the line into texture coordinates of the sub image
            for (int i = 0; i < currentSxyArr.size; i += 2) {
                // E.g. with distance 400, subImage.x 10, width 200 and parent width 1000, a
                // distance of 100 maps to (10 + 100/400*200)/1000 = 0.06; y adds subImage.y before
                // dividing by the parent height.
                currentSxyArr.set(i, (subImage.x() + currentSxyArr.get(i) / distance * subImage.width()) / subImage.parent().width());
                currentSxyArr.set(i + 1,
                        (subImage.y() + currentSxyArr.get(i + 1)) / subImage.parent().height());
            }
            resultSxys.add(currentSxyArr.toArray());
        }

        return resultSxys.toArray(new float[resultSxys.size()][]);
    }

    /**
     * The base is vertex count times index, so all segments are assumed to have the same vertex
     * count; with 4 vertices, segment 2 yields 8,9,10,9,11,10.
     */
    protected IntArray calculateIndicesForSegments(List<WinlineSegment> segments) {
        IntArray out = new IntArray();
        for (int secondsIndex = 0; secondsIndex < segments.size(); secondsIndex++) {
            WinlineSegment s = segments.get(secondsIndex);
            int vertexBase = s.getCountVertices() * secondsIndex;
            for (int j = 0; j < baseIndices.length; j++) {
                out.add(vertexBase + baseIndices[j]);
            }
        }

        return out;
    }

    private List<List<WinlineSegment>> calculateAnglesAndShiftForSegment(List<WinlineSegment> segments,
                                                                         List<CheckPointInformation> cpInfo) {
        List<List<WinlineSegment>> angleSegments = new ArrayList<>();

        // Pairs each adjacent couple of segments with the corner data of the check point between
        // them.
        angleSegmentInfoIterable.prepare(segments, cpInfo);
        for (AngleSegmentInformation iterSetInfo : angleSegmentInfoIterable) {
            List<WinlineSegment> curAngles = null;
            CheckPointInformation cpInfoLocal = iterSetInfo.getCheckPointInformation();
            // straight or degenerate corners get no angle segments
            if (cpInfoLocal.getAngleA() != (float) Math.PI &&
                    !(MathUtils.abs(cpInfoLocal.sinA) < 0.00001f)) {
                // The pattern receives the iterator's shared buffer, which the next step
                // overwrites, and returns its own list of segments.
                curAngles = cpInfoLocal.getAnglePattern().calculateAngles(iterSetInfo);
            }
            // null is added for skipped corners so entries stay aligned by position with the
            // segments in mergeSegments.
            angleSegments.add(curAngles);
        }
        return angleSegments;
    }

    private void fillIntersectionsForSegments(List<WinlineSegment> segments, List<CheckPointInformation> cpInfo) {
        // Walks segments in adjacent pairs, one pair per interior check point; the right segment
        // of one step becomes the left of the next.
        Iterator<WinlineSegment> leftSegmentsIterator = segments.iterator();
        WinlineSegment lefSegment = leftSegmentsIterator.next();
        WinlineSegment rightSegment;
        for (CheckPointInformation checkPointInformation : cpInfo) {
            Iterator<IPoint2D> leftPointsIterator = lefSegment.iterator();
            rightSegment = leftSegmentsIterator.next();
            Iterator<IPoint2D> rightPointsIterator = rightSegment.iterator();
            // The top intersection uses the first two points of each segment and the bottom one
            // uses the last two, in the segments' iteration order.
            checkPointInformation.setTopIntersection(LinesMathUtil.calculateIntersection(
                    leftPointsIterator.next(),
                    leftPointsIterator.next(),
                    rightPointsIterator.next(),
                    rightPointsIterator.next(), new Point2D()));
            checkPointInformation.setBottomIntersection(LinesMathUtil.calculateIntersection(
                    leftPointsIterator.next(),
                    leftPointsIterator.next(),
                    rightPointsIterator.next(),
                    rightPointsIterator.next(), new Point2D()));
            lefSegment = rightSegment;
        }

    }

    /**
     * Two iterators one apart yield consecutive check-point pairs; each pair becomes a quad
     * centred at the origin, rotated by axes from rotateVector and moved to the pair's midpoint.
     * E.g. points (0,0) and (100,0) with widget height 20 give corners at x ±50, y ±10 before
     * rotation, centred on (50,0).
     */
    private List<WinlineSegment> calculateLineSegments(List<IPoint2D> checkPoints, IWinlineWidget widget) {
        List<WinlineSegment> out = new ArrayList<>();
        Iterator<IPoint2D> iter = checkPoints.iterator();

        Iterator<IPoint2D> iterSec = checkPoints.listIterator(1);
        IPoint2D pointF = null;
        IPoint2D pointS;
        Point2D middlePoint = new Point2D();
        IPoint2D vecX = new Point2D();
        IPoint2D vecY = new Point2D();

        float length;
        float halfHeight = widget.height() * 0.5f;
        WinlineSegment lineSegment;

        while (iterSec.hasNext()) {
            pointF = iter.next();
            pointS = iterSec.next();
            PointUtils.mul(0.5f, PointUtils.add(pointF, pointS, middlePoint));
            length = 0.5f * PointUtils.distance(pointF, pointS);
            lineSegment = createAndFillSegment(length, halfHeight);

            // localX keeps only the horizontal part of the difference, localY the full difference
            // from the second point to the first.
            IPoint2D localX = new Point2D(pointF.x() - pointS.x(), 0);
            IPoint2D localY = PointUtils.sub(pointF, pointS, new Point2D());

            vecX = LinesMathUtil.rotateVector(vecX, basicVecX, localX, localY);
            vecY = LinesMathUtil.rotateVector(vecY, basicVecY, localX, localY);

            lineSegment.rotateByAxis(vecX, vecY);

            lineSegment.shift(middlePoint);

            out.add(lineSegment);
        }

        return out;
    }

    /**
     * Local corners: 1 start-top, 2 end-top, 3 start-bottom, 4 end-bottom, with top at
     * -halfHeight; AngleSegmentInfoIterator takes 2 and 4 as end corners and 1 and 3 as start
     * corners.
     */
    private WinlineSegment createAndFillSegment(float length, float halfHeight) {
        WinlineSegment lineSegment = new WinlineSegment();

        lineSegment.getX1y1().set(-length, -halfHeight);
        lineSegment.getX2y2().set(length, -halfHeight);
        lineSegment.getX3y3().set(-length, halfHeight);
        lineSegment.getX4y4().set(length, halfHeight);
        return lineSegment;
    }

    /**
     * lineOffsets needs at least one entry per slot, as each slot takes the next; each holds x,y
     * fractions of the cell. E.g. cell bounds (200,100,150,120) and offset (0.5,0.5) give
     * (275,160); two offsets in one cell give two check points.
     */
    private List<IPoint2D> calculateCheckPoints(Line line) {
        List<IPoint2D> checkPoints = new ArrayList<>();

        List<FloatArray> lineOffsets = ((MultiOffsetedPayline) line.getPayline()).getLineOffsets();
        slotOffsetsIterator.prepare(lineOffsets);
        for (Slot slot : line.getPayline().getSlots()) {
            for (IPoint2D point : slotOffsetsIterator.next()) {
                Rectangle rect = cBuf[slot.getX()][slot.getY()];
                float xPos = rect.getX() + rect.getWidth() * point.x();
                float yPos = rect.getY() + rect.getHeight() * point.y();
                checkPoints.add(new Point2D(xPos, yPos));
            }

        }
        return checkPoints;
    }

    /**
     * Produces one entry per interior check point from vectors toward the previous and next
     * points; e.g. (0,0),(100,0),(200,0) give opposite vectors and a sine of 0, which
     * calculateAnglesAndShiftForSegment skips.
     */
    private List<CheckPointInformation> calculateSinAndAnglesForCheckPoints(List<IPoint2D> checkPoints) {
        List<CheckPointInformation> cpInfo = new ArrayList<>();

        checkPointsInformationIterator.prepare(checkPoints);
        for (CheckPointsInformationIterator.CheckPointsPositions pointsPointsPositions : checkPointsInformationIterator) {
            CheckPointInformation info = new CheckPointInformation();
            IPoint2D vec1 = PointUtils.sub(pointsPointsPositions.getPreviewPoint(),
                    pointsPointsPositions.getCurrentPoint(), new Point2D());
            IPoint2D vec2 = PointUtils.sub(pointsPointsPositions.getNextPoint(), pointsPointsPositions.getCurrentPoint(),
                    new Point2D());
            info.setSinA(LinesMathUtil.sin(vec1, vec2));
            info.setAngleA(PointUtils.angle(vec1, vec2));
            info.setAngleSplitter(angleSplitterBetweenLines);

            cpInfo.add(info);
        }
        return cpInfo;
    }

    @Override
    protected void initPostprocessor() {
    }

    /**
     * Corner data for one interior check point, filled in three passes: sine, angle and splitter
     * in calculateSinAndAnglesForCheckPoints, the pattern in fillAnglePatterns, intersections in
     * fillIntersectionsForSegments, all before the pattern reads it.
     */
    public class CheckPointInformation {
        private float angleA;
        private float sinA;
        private IPoint2D bottomIntersection;
        private IPoint2D topIntersection;
        private float angleSplitter;

        private IAnglePattern anglePattern;

        public float getAngleA() {
            return this.angleA;
        }

        public void setAngleA(float angleA) {
            this.angleA = angleA;
        }

        public float getSinA() {
            return this.sinA;
        }

        public void setSinA(float sinA) {
            this.sinA = sinA;
        }

        public IPoint2D getTopIntersection() {
            return this.topIntersection;
        }

        public void setTopIntersection(IPoint2D topIntersection) {
            this.topIntersection = topIntersection;
        }

        public IPoint2D getBottomIntersection() {
            return this.bottomIntersection;
        }

        public void setBottomIntersection(IPoint2D bottomIntersection) {
            this.bottomIntersection = bottomIntersection;
        }

        public IAnglePattern getAnglePattern() {
            return this.anglePattern;
        }

        public void setAnglePattern(IAnglePattern anglePattern) {
            this.anglePattern = anglePattern;
        }

        public float getAngleSplitter() {
            return angleSplitter;
        }

        public void setAngleSplitter(float angleSplitter) {
            this.angleSplitter = angleSplitter;
        }
    }


    /**
     * Slides a window of three consecutive points over the list; n points give n-2 windows, and
     * each next returns the same buffer. iterator returns this without rewinding, so prepare must
     * run before each pass.
     */
    public class CheckPointsInformationIterator implements Iterator,
            Iterable<CheckPointsInformationIterator.CheckPointsPositions> {
        private Iterator<IPoint2D> previewPointIter;
        private Iterator<IPoint2D> currentPointIter;
        private Iterator<IPoint2D> nextPointIter;

        private CheckPointsPositions checkPointsPositionsBuff = new CheckPointsPositions();

        public CheckPointsInformationIterator() {

        }

        public void prepare(List<IPoint2D> checkPoints) {
            previewPointIter = checkPoints.iterator();
            currentPointIter = checkPoints.listIterator(1);
            nextPointIter = checkPoints.listIterator(2);
        }

        @Override
        public boolean hasNext() {
            return nextPointIter.hasNext();
        }

        @Override
        public CheckPointsPositions next() {
            checkPointsPositionsBuff.setPreviewPoint(previewPointIter.next());
            checkPointsPositionsBuff.setCurrentPoint(currentPointIter.next());
            checkPointsPositionsBuff.setNextPoint(nextPointIter.next());

            return checkPointsPositionsBuff;
        }

        @Override
        public Iterator<CheckPointsInformationIterator.CheckPointsPositions> iterator() {
            return this;
        }

        @Override
        public void remove() {

        }

        public class CheckPointsPositions {
            private IPoint2D previewPoint;
            private IPoint2D currentPoint;
            private IPoint2D nextPoint;

            public IPoint2D getPreviewPoint() {
                return previewPoint;
            }

            public void setPreviewPoint(IPoint2D previewPoint) {
                this.previewPoint = previewPoint;
            }

            public IPoint2D getCurrentPoint() {
                return currentPoint;
            }

            public void setCurrentPoint(IPoint2D currentPoint) {
                this.currentPoint = currentPoint;
            }

            public IPoint2D getNextPoint() {
                return nextPoint;
            }

            public void setNextPoint(IPoint2D nextPoint) {
                this.nextPoint = nextPoint;
            }
        }
    }

    /**
     * For each adjacent segment pair, yields the left segment's end corners, the right segment's
     * start corners and the matching check-point data in one shared buffer. iterator only clears
     * that buffer; prepare must run before each pass to rewind.
     */
    class AngleSegmentInfoIterator implements Iterator<AngleSegmentInformation>, Iterable<AngleSegmentInformation> {
        private Iterator<WinlineSegment> leftSegmentIterator;
        private Iterator<WinlineSegment> rightSegmentIterator;
        private Iterator<CheckPointInformation> cpInfoIterator;

        private AngleSegmentInformation angleSegmentInformationBuf = new AngleSegmentInformation();

        public AngleSegmentInfoIterator() {
        }

        @Override
        public Iterator<AngleSegmentInformation> iterator() {
            angleSegmentInformationBuf.setCheckPointInformation(null);
            angleSegmentInformationBuf.setLeftTopPoint(null);
            angleSegmentInformationBuf.setLeftBottomPoint(null);
            angleSegmentInformationBuf.setRightTopPoint(null);
            angleSegmentInformationBuf.setRightBottomPoint(null);
            return this;
        }

        public void prepare(List<WinlineSegment> segments,
                            List<CheckPointInformation> cpInfo) {
            leftSegmentIterator = segments.iterator();
            rightSegmentIterator = segments.listIterator(1);
            cpInfoIterator = cpInfo.iterator();
        }

        @Override
        public boolean hasNext() {
            // Ends when the right segment runs out, which also bounds how many check-point entries
            // are read.
            return rightSegmentIterator.hasNext();
        }

        @Override
        public AngleSegmentInformation next() {
            WinlineSegment leftSegment = leftSegmentIterator.next();
            WinlineSegment rightSegment = rightSegmentIterator.next();
            CheckPointInformation cpInfoLocal = cpInfoIterator.next();

            angleSegmentInformationBuf.setCheckPointInformation(cpInfoLocal);
            angleSegmentInformationBuf.setLeftTopPoint(leftSegment.getX2y2());
            angleSegmentInformationBuf.setLeftBottomPoint(leftSegment.getX4y4());
            angleSegmentInformationBuf.setRightTopPoint(rightSegment.getX1y1());
            angleSegmentInformationBuf.setRightBottomPoint(rightSegment.getX3y3());

            return angleSegmentInformationBuf;
        }

        @Override
        public void remove() {

        }
    }

    /**
     * Inner corners around one bend, the left segment's end and the right segment's start,
     * together with that bend's data.
     */
    public class AngleSegmentInformation {
        private IPoint2D leftTopPoint;
        private IPoint2D leftBottomPoint;
        private IPoint2D rightTopPoint;
        private IPoint2D rightBottomPoint;
        private CheckPointInformation checkPointInformation;

        public CheckPointInformation getCheckPointInformation() {
            return checkPointInformation;
        }

        public void setCheckPointInformation(CheckPointInformation checkPointInformation) {
            this.checkPointInformation = checkPointInformation;
        }

        public IPoint2D getLeftTopPoint() {
            return leftTopPoint;
        }

        public void setLeftTopPoint(IPoint2D leftTopPoint) {
            this.leftTopPoint = leftTopPoint;
        }

        public IPoint2D getLeftBottomPoint() {
            return leftBottomPoint;
        }

        public void setLeftBottomPoint(IPoint2D leftBottomPoint) {
            this.leftBottomPoint = leftBottomPoint;
        }

        public IPoint2D getRightTopPoint() {
            return rightTopPoint;
        }

        public void setRightTopPoint(IPoint2D rightTopPoint) {
            this.rightTopPoint = rightTopPoint;
        }

        public IPoint2D getRightBottomPoint() {
            return rightBottomPoint;
        }

        public void setRightBottomPoint(IPoint2D rightBottomPoint) {
            this.rightBottomPoint = rightBottomPoint;
        }
    }

    /**
     * Turns each slot's FloatArray of x,y pairs into points; next clears and refills one shared
     * list, so callers read it before calling again.
     */
    private class LineOffsetsIterator implements Iterator<List<IPoint2D>> {
        private Iterator<FloatArray> offsetsIterator;
        private List<IPoint2D> result = new ArrayList<>();

        public void prepare(List<FloatArray> lineOffsets) {
            offsetsIterator = lineOffsets.iterator();
        }

        @Override
        public boolean hasNext() {
            return offsetsIterator.hasNext();
        }

        @Override
        public List<IPoint2D> next() {
            result.clear();

            FloatArray coords = offsetsIterator.next();
            for (int i = 0; i < coords.size; i += 2) {
                IPoint2D pos = new Point2D(coords.get(i), coords.get(i + 1));
                result.add(pos);
            }

            return result;
        }

        @Override
        public void remove() {

        }
    }

    /**
     * Yields cumulative start and end distances for each segment length, counting up from 0 or,
     * when flipped, down from fullDistance; iterator resets distance and index, so one instance
     * serves every sub image.
     */
    class DistancesSXYSIterable implements Iterator<DistancesInformation>, Iterable<DistancesInformation> {
        private FloatArray distanceSegments;
        private float distance;
        private float fullDistance;
        private int index;
        private boolean isFlipped;

        private DistancesInformation distancesInformation = new DistancesInformation();

        public DistancesSXYSIterable() {
        }

        @Override
        public Iterator<DistancesInformation> iterator() {
            distance = isFlipped ? fullDistance : 0.f;
            index = 0;
            return this;
        }

        @Override
        public boolean hasNext() {
            return index < distanceSegments.size;
        }

        @Override
        public DistancesInformation next() {

            distancesInformation.setStartSegmentDistance(distance);
            if(index <= distanceSegments.size) {
                if (isFlipped) {
                    distance -= distanceSegments.get(index);
                } else {
                    distance += distanceSegments.get(index);
                }
            }
            distancesInformation.setEndSegmentDistance(distance);

            ++index;
            return distancesInformation;
        }

        @Override
        public void remove() {

        }

        public void setDistanceSegments(FloatArray distanceSegments) {
            this.distanceSegments = distanceSegments;
        }

        public void setFlipped(boolean flipped) {
            isFlipped = flipped;
        }

        public void setFullDistance(float fullDistance) {
            this.fullDistance = fullDistance;
        }
    }

    /**
     * Start and end distance of one segment along the line; DistancesSXYSIterable reuses a single
     * instance.
     */
    class DistancesInformation {
        private float startSegmentDistance;
        private float endSegmentDistance;

        public DistancesInformation() {
        }

        public float getStartSegmentDistance() {
            return startSegmentDistance;
        }

        public void setStartSegmentDistance(float startSegmentDistance) {
            this.startSegmentDistance = startSegmentDistance;
        }

        public float getEndSegmentDistance() {
            return endSegmentDistance;
        }

        public void setEndSegmentDistance(float endSegmentDistance) {
            this.endSegmentDistance = endSegmentDistance;
        }
    }
}
