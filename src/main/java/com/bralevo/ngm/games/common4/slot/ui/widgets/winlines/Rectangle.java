package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.UnitInsets;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.utils.Configurable;

/**
 * A win frame. In the config and in win data it is counted in cells (x reel, y row, a 1x1 frame
 * by default, optional insets and a frame state id); the lines controllers turn it into pixels.
 */
public class Rectangle extends pythagoras.f.Rectangle implements Configurable<JMObject<JMNode>> {

    protected UnitInsets insets;
    protected String frameId;

    /**
     * A single cell at reel 0, row 0.
     */
    public Rectangle() {
        super(0, 0, 1, 1);
    }

    /**
     * The frame of one cell.
     */
    public Rectangle(float x, float y) {
        super(x, y, 1, 1);
    }

    public Rectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        // An absent key keeps the current value, so a new Rectangle() set up with only "x" and "y"
        // stays a 1x1 frame.
        setBounds(config.getFloat("x", x), config.getFloat("y", y), config.getFloat("width", width), config.getFloat("height", height));
        // Insets stay null without an "insets" key.
        if (config.contains("insets")) {
            insets = new UnitInsets(config.get("insets"));
        }
        frameId = config.getString("frame", frameId);
    }

    public Rectangle copy() {
        Rectangle r = new Rectangle(x, y, width, height);
        // The copy shares the same insets object.
        r.insets = insets;
        r.frameId = frameId;
        return r;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    /**
     * A 1x1 frame at (2,1) has right 3 and bottom 2.
     */
    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public UnitInsets getInsets() {
        return insets;
    }

    public String getFrameId() {
        return frameId;
    }

    /**
     * The outline, clockwise from the top left corner.
     */
    public Path getPath() {
        // Builds a new Path on each call, closed by returning to the top left.
        return new Path().moveTo(getLeft(), getTop()).lineTo(getRight(), getTop()).lineTo(getRight(), getBottom())
                .lineTo(getLeft(), getBottom()).lineTo(getLeft(), getTop());
    }
}
