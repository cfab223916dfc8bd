/*
 * Highlights wins with widgets: a frame widget inside every slot cell, an image per payline taken
 * from the paylines container, and hit masks that a post-processor applies when rendering that
 * container. init resolves the slot and frame panes from optional anchor paths and then builds, in
 * order, the frames, lines, line images, post-processor and rectangle buffers. Each update stops
 * everything and then restarts the frames and line images of the visible lines. Frame grids are
 * indexed [column][row], one column per slot pane and one row per child of that pane.
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.LinePostprocessor;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.uicore.common.HitMask;
import com.bralevo.ngm.uicore.graphic.common.RenderMode;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.MultistatePanel;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import java.util.HashMap;
import java.util.List;

public class ImageLinesController extends LinesController {
    
    /**
     * Panes whose children receive the front and back frames; when empty or null, slotMatrix is
     * used instead.
     */
    protected List<Pane> framesPlacesFront;
    protected List<Pane> framesPlacesBack;
    
    /**
     * Frame grids built from the front and back config nodes; null when that node is absent.
     */
    protected Widget[][] frontFrames;
    protected Widget[][] backFrames;
    
    protected Widget[][] noWinFrontFrames;
    protected Widget[][] noWinBackFrames;
    
    /**
     * Only lines that have a matching "line.<number>" widget in linesContainer have an entry here.
     */
    protected HashMap<Line, Widget> lineImages;
    protected Widget linesContainer;
    protected LinePostprocessor linePostprocessor;
    
    public ImageLinesController() {
    }

    public ImageLinesController(IBaseMainView base) {
        initialize(base);
    }

    @Override
    protected void init(IBaseMainView base, JMObject<JMNode> anchors) {
        // Stays null without anchors or a "slots.group" entry, so slotMatrix falls back to the
        // view's sprite places.
        List<Pane> slots = null;
        if (anchors != null) {
            if (anchors.contains("lines.path")) {
                linesRegion = (Winlines)WidgetUtils.lookupWidget(base.root(), anchors.getString("lines.path"));
            }
            if (anchors.contains("slots.group")) {
                slots = base.root().lookupAll("@" + anchors.getString("slots.group"));
            }
        }
        slotMatrix = slots == null ? base.spritePlace() : slots;
        linesContainer = base.payLinesPlane();

        // initFrames reads slotMatrix as its fallback, so it has to run after slotMatrix is
        // assigned.
        initFrames(base, anchors);
        
        initLines();
        // Iterates the lines list, so it depends on initLines having filled it first.
        initLineImages();
        initPostprocessor();
        initRectangles();
    }
    
    @Override
    public void layout() {
        updateCoordinates(linesContainer);
    }
    
    @Override
    public Widget getLinesRegion() {
        return linesContainer;
    }

    @Override
    protected void initLines() {
        super.initLines();
        // With no configured lines, one Line built from null is added so update still has a line
        // to process; its listeners make visibility and frame changes trigger a redraw.
        if (lines.isEmpty()) {
            Line line = new Line(null);
            line.visibleProperty().addListener(lineVisibilityListener);
            line.framesProperty().addListener(repaintListener);
            line.noWinFramesProperty().addListener(repaintListener);
            lines.add(line);
        }
    }

    protected void initFrames(View base, JMObject<JMNode> anchors) {
        String front = null;
        String back = null;
        if (anchors != null) {
            front = anchors.contains("slots.front.group") ? "@" + anchors.getString("slots.front.group") : null;
            back = anchors.contains("slots.back.group") ? "@" + anchors.getString("slots.back.group") : null;
        }
        // Without anchor overrides the default groups "@framePlace.front" and "@framePlace.back"
        // are looked up.
        framesPlacesFront = base.root().lookupAll(front == null ? "@framePlace.front" : front);
        framesPlacesBack = base.root().lookupAll(back == null ? "@framePlace.back" : back);

        frontFrames = createFrames(cfg.getFront(), framesPlacesFront == null || framesPlacesFront.isEmpty() ? slotMatrix : framesPlacesFront);
        backFrames = createFrames(cfg.getBack(), framesPlacesBack == null || framesPlacesBack.isEmpty() ? slotMatrix : framesPlacesBack);
        
        // No-win frames use the same places as the win frames, so a cell can hold up to two frames
        // per side.
        noWinFrontFrames = createFrames(cfg.getNoWinFront(), framesPlacesFront == null || framesPlacesFront.isEmpty() ? slotMatrix : framesPlacesFront);
        noWinBackFrames = createFrames(cfg.getNoWinBack(), framesPlacesBack == null || framesPlacesBack.isEmpty() ? slotMatrix : framesPlacesBack);
    }

    /**
     * Example: 5 places whose panes have 3 children each give a 5x3 grid. Each frame is hidden and
     * added to its cell, and every child is cast to Pane, so a non-Pane child throws.
     */
    protected Widget[][] createFrames(JMNode node, List<Pane> places) {
        if (node == null) {
            return null;
        }
        Widget[][] frames = new Widget[places.size()][];
        for (int i = 0; i < places.size(); i++) {
            frames[i] = new Widget[(places.get(i).getChildren()).size()];
            for (int j = 0; j < frames[i].length; j++) {
                frames[i][j] = createFrame(node);
                frames[i][j].setVisible(false);
                ((Pane) places.get(i).getChildren().get(j)).addChildren(new Widget[] {frames[i][j]});
            }
        }
        return frames;
    }

    protected Widget createFrame(JMNode node) {
        // Object nodes are full widget configs; any other node is cast to JMValue and its text is
        // passed instead.
        if (node.nodeType().isObject()) {
            return Widgets.createAndSetupWidget(JMM.toObject(node));
        }
        return Widgets.createAndSetupWidget(((JMValue) node).asText());
    }

    protected void initLineImages() {
        lineImages = new HashMap<Line, Widget>();
        for (Line line : lines) {
            // Lines without a matching child get no map entry, so showLineImages and
            // hideLineImages skip them.
            Widget lChild = ((ParentWidget) linesContainer).lookup("line." + line.getLineNumber());
            if (lChild != null) {
                lChild.setVisible(false);
                lineImages.put(line, lChild);
            }
        }
    }

    protected void initPostprocessor() {
        linePostprocessor = new LinePostprocessor();
        // The post-processor is attached to the container's renderer, so masks added in update
        // affect how the line images draw.
        linesContainer.getRenderer().setCacheBranch(RenderMode.AUTO);
        linesContainer.getRenderer().setPostProcessor(linePostprocessor);
    }
    
    protected void initRectangles() {
        // cBuf mirrors slotMatrix exactly, one Rectangle per slot cell.
        cBuf = new Rectangle[slotMatrix.size()][];
        for (int i = 0; i < cBuf.length; i++) {
            cBuf[i] = new Rectangle[slotMatrix.get(i).getChildren().size()];
            for (int j = 0; j < cBuf[i].length; j++) {
                cBuf[i][j] = new Rectangle();
            }
        }
    }

    @Override
    protected void update() {
        if (isBatchOperation) {
            return;
        }
        // Masks from the previous pass are dropped so only the current frames cut into the lines.
        linePostprocessor.clearMask();
        Line line;

        hideLineImages();
        hideFrames(frontFrames);
        hideFrames(backFrames);
        hideFrames(noWinFrontFrames);
        hideFrames(noWinBackFrames);

        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            if (line.isVisible()) {

                if (line.getFrames() != null) {
                    for (Rectangle f : line.getFrames()) {
                        showFrame(frontFrames, f, true);
                        showFrame(backFrames, f, false);
                        updateRectangleMask(f);
                    }
                }
                if (line.getNoWinFrames() != null) {
                    for (Rectangle f : line.getNoWinFrames()) {
                        showFrame(noWinFrontFrames, f, true);
                        showFrame(noWinBackFrames, f, false);
                        updateRectangleMask(f);
                    }
                }

                // Line images show when hideLines is off, or when the line has neither win nor
                // no-win frames. Example: hideLines on and two frames gives no image; hideLines on
                // and both lists null or empty shows the image.
                if (!SlotGame.config().getAnimationsConfig().isHideLines() || (line.getFrames() == null || line.getFrames().isEmpty()) && (line.getNoWinFrames() == null || line.getNoWinFrames().isEmpty())) {
                    showLineImages(i);
                }
            }
        }
    }

    protected void showFrame(Widget[][] frames, Rectangle f, boolean top) {
        // The rectangle's x is the column and y is the row, truncated to int; cells outside the
        // grid or empty are skipped.
        int col = (int) f.getX();
        int row = (int) f.getY();
        if (frames != null && col >= 0 && col < frames.length && row >= 0 && row < frames[col].length && frames[col][row] != null) {
            if (frames[col][row] instanceof MultistatePanel) {
                // A multistate frame takes the rectangle's frame id as its state, or else
                // "<width>x<height>"; for example width 3.0 and height 1.0 give state "3x1".
                if (f.getFrameId() != null) {
                    ((MultistatePanel) frames[col][row]).setState(f.getFrameId());
                } else {
                    ((MultistatePanel) frames[col][row]).setState(String.valueOf((int) f.getWidth()).concat("x").concat(String.valueOf((int) f.getHeight())));
                }
            }
            // Front frames are raised above their cell's other children and back frames go beneath
            // them.
            if (top) {
                frames[col][row].bringToFront();
            } else {
                frames[col][row].sendToBack();
            }

            SymbolAnimator.startAnimations(frames[col][row]);
        }
    }
    
    protected void hideFrames(Widget[][] frames) {
        if (frames != null) {
            // Animations are stopped per column array; null grids, from absent config nodes, are
            // ignored.
            for (Widget[] children : frames) {
                SymbolAnimator.stopAnimations(children);
            }
        }
        
    }

    protected void showLineImages(int i) {
        Line line = lines.get(i);
        Widget image = lineImages.get(line);
        // Skipping an image that is already visible avoids restarting its animation on every
        // update.
        if (image != null && !image.isVisible()) {
            SymbolAnimator.startAnimations(image);
        }
    }
    
    protected void hideLineImages() {
        for (Line line : lines) {
            Widget image = lineImages.get(line);
            // Images of visible lines are left running, which pairs with the visibility check in
            // showLineImages.
            if (image != null && !line.isVisible()) {
                SymbolAnimator.stopAnimations(image);
            }
        }
    }
    
    protected Slice getMask(int col, int row) {
        // Masks come from the front frames when they exist, otherwise from the back ones; cells
        // that showFrame would skip have no mask.
        Widget[][] frames = frontFrames != null ? frontFrames : backFrames;
        if (frames == null || col < 0 || col >= frames.length || row < 0 || row >= frames[col].length || frames[col][row] == null) {
            return null;
        }
        Widget frame = frames[col][row];
        HitMask mask;
        // For a multistate frame the hit mask of its current state is used, so it follows the
        // state set in showFrame.
        if (frame instanceof MultistatePanel) {
            mask = ((MultistatePanel)frame).getCurrent().getHitMask();
        } else {
            mask = frame.getHitMask();
        }
        return mask != null ? mask.getSlice() : null;
    }

    protected void updateRectangleMask(Rectangle f) {
        // With hideLines enabled no masks are added, so the post-processor draws the lines without
        // cutouts.
        if (SlotGame.config().getAnimationsConfig().isHideLines()) {
            return;
        }
        Slice mask = getMask((int) f.getX(), (int) f.getY());
        if (mask != null) {
            linePostprocessor.addMask(getLocalCoordinates(f), mask);
        }
    }

}
