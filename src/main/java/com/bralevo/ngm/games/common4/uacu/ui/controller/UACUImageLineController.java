/*
 * Shows per-cell frame widgets around the symbol positions that win lines refer to, and can
 * suppress the drawn lines while frames are showing. During init, four frame maps (front and back,
 * for win frames and no-win frames) each receive up to two grids keyed "regular" and "free-spins".
 * Every grid mirrors slotMatrix, and each of its hidden widgets is added to the matching cell
 * pane. A LinePostprocessor is then installed on the lines-region renderer. On each update, all
 * grids for the current state are hidden, the cells named by visible lines are shown, and then
 * either the multi-lines are cleared or the parent update runs, with rectToMultiLine feeding mask
 * positions to the postprocessor.
 */
package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.MultiLine;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Winlines;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.LinePostprocessor;
import com.bralevo.ngm.uicore.common.HitMask;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UACUImageLineController extends UACULinesController {

    /**
     * Keyed by state key; grid index [x][y] is slotMatrix entry then child, the same order
     * showFrame uses for rectangle coordinates.
     */
    protected Map<String, Widget[][]> frontFrames;
    protected Map<String, Widget[][]> backFrames;

    /**
     * No-win grids are built from the same front and back config as the win grids but hold
     * separate widget instances, shown for a line's no-win frames.
     */
    protected Map<String, Widget[][]> noWinFrontFrames;
    protected Map<String, Widget[][]> noWinBackFrames;

    /**
     * Created in initPostprocessor; update clears its mask and rectToMultiLine adds positions to
     * it.
     */
    protected LinePostprocessor linePostprocessor;

    public UACUImageLineController() {
    }

    public UACUImageLineController(Winlines layer, List<Pane> reels, List<AbstractSideButton> sideButtons) {
        super(layer, reels, sideButtons);
    }

    @Override
    protected void init(Winlines layer, List<Pane> reels) {
        super.init(layer, reels);
        // Frames must exist before the postprocessor is made, because getMask reads frontFrames.
        initFrames(SlotGame.config().getAnimationsConfig().getSymbolFrame());
        initPostprocessor();
    }

    private void initPostprocessor() {
        linePostprocessor = new LinePostprocessor(getMask());
        getLinesRegion().getRenderer().setCacheBranch();
        getLinesRegion().getRenderer().setPostProcessor(linePostprocessor);
    }

    protected Slice getMask() {
        // Needs frontFrames to hold a grid for the current state with a cell at [0][0]; that
        // cell's hit mask serves as the mask shape, and Slice.EMPTY is used when it has none.
        HitMask hitMask = frontFrames.get(getStateKey())[0][0].getHitMask();
        return hitMask != null ? hitMask.getSlice() : Slice.EMPTY;
    }

    protected void initFrames(SlotGameConfiguration.Animations.SymbolFrame animations) {
        frontFrames = new HashMap<>();
        backFrames = new HashMap<>();
        noWinFrontFrames = new HashMap<>();
        noWinBackFrames = new HashMap<>();

        createStatedFrames("regular", frontFrames, animations.getFront());
        createStatedFrames("free-spins", frontFrames, animations.getFront());

        createStatedFrames("regular", backFrames, animations.getBack());
        createStatedFrames("free-spins", backFrames, animations.getBack());

        createStatedFrames("regular", noWinFrontFrames, animations.getFront());
        createStatedFrames("free-spins", noWinFrontFrames, animations.getFront());

        createStatedFrames("regular", noWinBackFrames, animations.getBack());
        createStatedFrames("free-spins", noWinBackFrames, animations.getBack());
    }

    protected void createStatedFrames(String state, Map<String, Widget[][]> frames, JMNode node) {
        JMObject<JMNode> frameNode = castJMObject(node);
        // A state is skipped when the config is not an object or lacks that key; the map then has
        // no entry, and the hide and show calls in update get null, which both ignore.
        if (frameNode==null || (!frameNode.isObject(state) && !frameNode.isValue(state))) return;

        // Rows come from slotMatrix and columns from each row pane's child count, so rows may
        // differ in length; for example, 5 reel panes with 3 children each give a 5x3 grid.
        Widget[][] widgets = new Widget[slotMatrix.size()][];
        for (int row = 0; row < slotMatrix.size(); row++) {
            widgets[row] = new Widget[slotMatrix.get(row).getChildren().size()];
            for (int col = 0; col < widgets[row].length; col++) {
                // Each cell gets its own widget, created from the same config node.
                widgets[row][col] = createFrame(frameNode.get(state));
                widgets[row][col].setVisible(false);
                ((Pane) slotMatrix.get(row).getChildren().get(col)).addChildren(widgets[row][col]);
            }
        }
        frames.put(state, widgets);
    }

    protected Widget createFrame(JMNode node) {
        // An object node is built as a widget description; any other node is cast to JMValue and
        // its text is used.
        return node.nodeType().isObject() ? Widgets.createAndSetupWidget(JMM.<JMObject<JMNode>>toObject(node)) : Widgets.createAndSetupWidget(((JMValue) node).asText());
    }

    protected JMObject<JMNode> castJMObject(JMNode node) {
        // Returns null for a null or non-object node, which createStatedFrames treats as "no
        // frames for this state".
        return node != null && node.nodeType() == JMNode.Type.OBJECT ? JMM.<JMObject<JMNode>>toObject(node) : null;
    }

    @Override
    protected void update() {
        // Nothing is redrawn during a batch operation.
        if (isBatchOperation) return;
        // Everything is hidden first so that frames belonging to lines no longer visible
        // disappear.
        hideFrames(frontFrames.get(getStateKey()));
        hideFrames(backFrames.get(getStateKey()));
        hideFrames(noWinFrontFrames.get(getStateKey()));
        hideFrames(noWinBackFrames.get(getStateKey()));
        // Becomes true if any visible line has non-empty frames or no-win frames, even when those
        // cells fall outside the grid.
        boolean framesVisible = false;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (line.isVisible()) {
                if (line.getFrames() != null && !line.getFrames().isEmpty()) {
                    for (Rectangle r : line.getFrames()) {
                        // Rectangle coordinates are cast to int and used as grid indices; a
                        // rectangle at (2,1) shows frames[2][1], with the front widget raised and
                        // the back widget lowered within its cell pane.
                        showFrame(frontFrames.get(getStateKey()), (int) r.getX(), (int) r.getY(), true);
                        showFrame(backFrames.get(getStateKey()), (int) r.getX(), (int) r.getY(), false);
                    }
                    framesVisible = true;
                }

                if (line.getNoWinFrames() != null && !line.getNoWinFrames().isEmpty()) {
                    for (Rectangle r : line.getNoWinFrames()) {
                        showFrame(noWinFrontFrames.get(getStateKey()), (int) r.getX(), (int) r.getY(), true);
                        showFrame(noWinBackFrames.get(getStateKey()), (int) r.getX(), (int) r.getY(), false);
                    }
                    framesVisible = true;
                }
            }
        }
        // The mask is emptied so that only positions added during this update remain.
        linePostprocessor.clearMask();
        // With hide-lines on and any frame shown, the parent update is skipped and no line is
        // drawn.
        if (SlotGame.config().getAnimationsConfig().isHideLines() && framesVisible) {
            multiLines.clear();
        } else {
            super.update();
        }
    }

    @Override
    protected MultiLine rectToMultiLine(Rectangle r, Line line) {
        // With hide-lines on, no mask positions are collected.
        if (!SlotGame.config().getAnimationsConfig().isHideLines()) {
            linePostprocessor.addMaskPosition(r);
        }
        // Returns an empty MultiLine, so frame rectangles are not drawn as shapes; they appear
        // only through the postprocessor mask.
        return new MultiLine(new Path(), 0, 0, false);
    }

    @Override
    protected void createPath(List<Path> paths, float x1, float y1, float x2, float y2, Iterator<Rectangle> frames) {
        // The frames iterator is replaced with null before delegating.
        super.createPath(paths, x1, y1, x2, y2, null);
    }

    protected String getStateKey() {
        return SlotGame.state().isFreeSpins() ? "free-spins" : "regular";
    }

    protected void showFrame(Widget[][] frames, int x, int y, boolean front) {
        // A missing grid, an out-of-range index or an empty cell is ignored.
        if (frames != null && x >= 0 && x < frames.length && y >= 0 && y < frames[x].length && frames[x][y] != null) {
            if (front) {
                frames[x][y].bringToFront();
            } else {
                frames[x][y].sendToBack();
            }
            frames[x][y].setVisible(true);
        }
    }

    protected void hideFrames(Widget[][] frames) {
        if (frames != null) {
            for (Widget[] ws : frames) {
                Widgets.setVisible(false, ws);
            }
        }
    }

}
