/*
 * Describes a payline by its id, its slots as (reel, row) pairs, its multiplier and its drawing
 * settings. It is built either from given values or from a config node. The config constructor
 * reads each setting over the field's default, so absent keys keep multiplier 1, thickness 4, no
 * gradient, no colour and the cell-centre offset.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ui.WebColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A payline of the "lines" section: "definition" gives its row on each reel, so the slots of
 * line [1,0,0,0,1] are (0,1) (1,0) (2,0) (3,0) (4,1); and how it is drawn.
 */
public class Payline {

    protected String id;
    protected List<Slot> slots;
    protected int multiplier = 1;
    protected Integer color;
    protected float thickness = 4;
    protected boolean gradient;
    protected IPoint2D offset = new Point2D(0.5f, 0.5f);

    /**
     * Keeps the given slots list as it is, and the offset stays at the cell centre.
     */
    public Payline(String id, List<Slot> slots, int multiplier, Integer color, float thickness, boolean gradient) {
        this.id = id;
        this.slots = slots;
        this.multiplier = multiplier;
        this.color = color;
        this.thickness = thickness;
        this.gradient = gradient;
    }

    public Payline(JMObject<JMNode> config) {
        id = config.getString("id");
        int[] rows = JMM.intArray(config.get("definition"));
        List<Slot> list = new ArrayList<>(rows.length);
        for (int x = 0; x < rows.length; x++) {
            list.add(new Slot(x, rows[x]));
        }
        // The list is wrapped read-only, so callers of getSlots cannot change a config-built line.
        slots = Collections.unmodifiableList(list);
        // Field initialisers run before this body, so each fallback here is the default declared
        // above.
        multiplier = config.getInt("multiplier", multiplier);
        String c = config.getString("color");
        // A colour string is parsed with WebColor.parse; without one, color stays null.
        color = c == null ? null : WebColor.parse(c);
        thickness = config.getFloat("thickness", thickness);
        gradient = config.getBoolean("gradient", gradient);
        // The offset is replaced only when the key is present; the default (0.5, 0.5) is the
        // cell's centre.
        if (config.contains("offset")) {
            offset = JMM.point2D(config.get("offset"));
        }
    }

    public String getId() {
        return id;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * The line's wins are paid this many times.
     */
    public int getMultiplier() {
        return multiplier;
    }

    public Integer getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    public boolean hasGradient() {
        return gradient;
    }

    /**
     * Where the line crosses a cell, as fractions of the cell's size.
     */
    public IPoint2D getOffset() {
        return offset;
    }
}
