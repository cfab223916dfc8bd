/*
 * Holds one payline's display state for the win-lines widget: visibility, the frame rectangles of
 * winning and non-winning positions, and an optional color override, plus the source Payline and
 * its line number. Each display value lives in a bindable property. The plain getters and setters
 * go through the property accessors, so a listener attached to a property sees changes made either
 * way.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.NumberProperty;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.binding.properties.Property;

import java.util.Collection;

public class Line {

    private final BooleanProperty visible           = new BooleanProperty(this, null, false);
    private final ObjectProperty<Collection<Rectangle>> frames = new ObjectProperty<>(this, null);

    private final ObjectProperty<Collection<Rectangle>> noWinFrames = new ObjectProperty<>(this, null);

    private final NumberProperty        color           = new NumberProperty(this, null, null) {};

    protected Payline payline;
    /**
     * Stays 0 when the single-argument constructor is used; only the two-argument constructor sets
     * it.
     */
    protected int lineNumber; // actual line number

    public Line(Payline payline) {
        this.payline = payline;
    }

    public Line(Payline payline, int lineNum) {
        this(payline);
        lineNumber = lineNum;
    }

    public Payline getPayline() {
        return payline;
    }

    public void setVisible(boolean visible) {
        visibleProperty().setValue(visible);
    }

    public boolean isVisible() {
        return visibleProperty().getValue();
    }

    public Collection<Rectangle> getFrames() {
        return framesProperty().getValue();
    }

    public void setFrames(Collection<Rectangle> frames) {
        framesProperty().setValue(frames);
    }

    public Collection<Rectangle> getNoWinFrames() {
        return noWinFramesProperty().getValue();
    }

    public void setNoWinFrames(Collection<Rectangle> frames) {
        noWinFramesProperty().setValue(frames);
    }

    /**
     * Casts the stored Number to Integer. This holds only while values arrive through setColor; a
     * non-Integer value set directly on colorProperty() fails the cast with ClassCastException.
     * Null means no override is stored.
     */
    public Integer getColor() {
        return (Integer) colorProperty().getValue();
    }

    public void setColor(Integer color) {
        colorProperty().setValue(color);
    }

    public BooleanProperty visibleProperty() {
        return visible;
    }

    public Property<Collection<Rectangle>> framesProperty() {
        return frames;
    }

    public Property<Collection<Rectangle>> noWinFramesProperty() {
        return noWinFrames;
    }

    public NumberProperty colorProperty() {
        return color;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
