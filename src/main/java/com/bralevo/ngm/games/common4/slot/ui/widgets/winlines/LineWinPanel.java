/*
 * Shows a win amount label over one winning symbol of a line win. show() tints the panel with the
 * line color, writes the formatted amount and picks that symbol's sprite panel as an anchor. The
 * layout pass sizes the panel relative to the anchor and positions it, and after nested layout it
 * rounds the corners of solid-color backgrounds. hide() drops the anchor, which turns the size and
 * position steps into no-ops.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.graphic.fill.ColorFill;
import com.bralevo.ngm.uicore.graphic.fill.FillPattern;
import com.bralevo.ngm.uicore.graphic.shapes.RoundRectangle;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.MathUtils;

public class LineWinPanel extends Pane {

    protected Pane backgroundPanel;
    protected Pane lineWinPanel;

    protected Label text;

    protected Pane spritePlace;

    protected boolean animated;
    /**
     * Preferred size of line_win_panel read in setup. updateSize uses it as width and height
     * factors relative to the sprite place, not as pixels.
     */
    private IPoint2D size;

    private int reelIndex;

    {
        // Runs at construction, so the game config must already be loaded when the panel is
        // created. The value is an index into a win's winning slots, clamped later by getReelIdx.
        reelIndex = SlotGame.config().getAnimationsConfig().getWinLabelPosition();
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);

        animated = config.getBoolean("animated", animated);

        text = lookup("text");
        backgroundPanel = lookup("_container");
        lineWinPanel = lookup("line_win_panel");
        size = lineWinPanel.getPrefSize();
    }

    public void show(IWinAnimatorData wad, RoundWin win) {
        Line winLine = wad.getUI().getLinesController().getLine(win.getLineNumber());
        if (winLine != null && !SlotGame.config().getAnimationsConfig().getSymbolFrame().isImage()) {
            // A color set on the Line takes precedence over the payline's own color. Tinting is
            // skipped entirely when the symbol frame is an image.
            Integer color = winLine.getColor() != null ? winLine.getColor() : winLine.getPayline().getColor();
            lineWinPanel.setBackground(new Background(color));
        }

        updateWinAmount(wad, win);
        updateSpritePlace(wad, win);
        if (animated) {
            startTweenAnimation();
        }
        setVisible(true);
        requestLayout();
    }

    protected void updateWinAmount(IWinAnimatorData wad, RoundWin win) {
        text.setText(SlotGame.formatAmount(win.getWin()));
    }

    protected void updateSpritePlace(IWinAnimatorData wad, RoundWin win) {
        int reelIdx = getReelIdx(win);

        Slot slot = win.getWinningSlots().get(reelIdx);

        Slot correctSlot = slot;
        // The lock check uses the reel that holds the chosen slot. If that reel is locked and
        // locked reels are not animated, the label anchors to the locked position instead.
        int reelNumber = SlotGame.anticipation().getReelIndex(correctSlot);

        final boolean reelIsLocked = wad.getUI().getReelsController().isReelLocked(reelNumber);
        if (reelIsLocked && !SlotGame.config().getAnimationsConfig().isAnimateLockedReels()) {
            correctSlot = getLockedSlot(slot);
        }

        spritePlace = wad.getUI().getSymbolAnimator().getSpritePlacePanel(correctSlot);
    }

    protected void updateShape() {
        // Half the height as corner radius gives fully rounded ends.
        if (useShape(lineWinPanel.getBackground())) {
            int roundness = MathUtils.iceil(lineWinPanel.height()/2);
            lineWinPanel.getBackground().setShapes(new RoundRectangle(0, 0, 1, 1, new Insets(roundness)));
        }
        if (useShape(backgroundPanel.getBackground())) {
            int roundness = MathUtils.iceil(backgroundPanel.height()/2);
            backgroundPanel.getBackground().setShapes(new RoundRectangle(0, 0, 1, 1, new Insets(roundness)));
        }
    }

    /**
     * True only for a non-null background whose patterns are all ColorFill; a background with no
     * patterns also passes.
     */
    protected boolean useShape(Background bg) {
        if (bg != null) {
            for (FillPattern p : bg.patterns()) {
                if (!(p instanceof ColorFill)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected Slot getLockedSlot(Slot slot) {
        // change y coord for bottom image, placed in locked position
        if (SlotGame.config().getReelsConfig().getType() != ReelsConfiguration.ReelsType.TV) {
            // Uses row height-1 of the slot's column, its bottom row; for example, a column 3 high
            // gives y 2.
            return new Slot(slot.getX(), SlotGame.engine().getDisplay().getHeight(slot.getX()) - 1);
        }
        return slot;
    }

    /**
     * Clamps to the last winning slot: with reelIndex 4 and three winning slots, index 2 is used.
     */
    protected int getReelIdx(RoundWin win) {
        // win labels should appear above the horizontal center of the reel specified in the config
        return reelIndex <= win.getWinningSlots().size()-1 ? reelIndex : win.getWinningSlots().size()-1;
    }

    public void hide() {
        if (animated) {
            stopTweenAnimation();
        }
        setVisible(false);
        spritePlace = null;
    }

    @Override
    protected void layoutChildren() {
        // Size comes first because updatePosition centers using the panel's new width and height.
        updateSize();
        updatePosition();
        super.layoutChildren();
    }

    @Override
    protected void layoutNestedParents() {
        super.layoutNestedParents();
        // Runs after the children are laid out, so the corner radius uses the final heights.
        updateShape();
    }

    protected void updatePosition() {
        if (spritePlace == null) return;

        IPoint2D point = sceneToLocal(spritePlace.localToScene(Point2D.ZERO));
        // Maps the sprite's origin into this pane's coordinates through the scene. It then centers
        // the label horizontally and puts its vertical middle on the sprite's bottom edge. For
        // example, a sprite at (100, 50) sized 200x150 with a 160x45 label gives tx 120 and ty
        // 177.5.
        lineWinPanel.transform().setTx(point.x() + (spritePlace.width() - lineWinPanel.width()) / 2);
        lineWinPanel.transform().setTy(point.y() + spritePlace.height() - lineWinPanel.height() / 2);
    }

    protected void updateSize() {
        if (spritePlace == null) return;

        // Factors (0.8, 0.3) on a 200x150 sprite give 160x45, and both this pane and
        // line_win_panel take that size.
        float width = spritePlace.width() * size.x();
        float height = spritePlace.height() * size.y();
        resize(width, height);
        lineWinPanel.setPrefSize(width, height);
        lineWinPanel.resize(width, height);
    }
}
