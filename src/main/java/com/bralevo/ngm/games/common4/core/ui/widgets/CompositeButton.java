/*
 * Button whose text lives in an anchored Label child, so text, text align and text format are
 * forwarded to that label while super still gets its own copy. A fixed height can be stored as the
 * "@uniform_height" property, and every resize then uses it in place of the requested height.
 * Painting draws only the background and the children.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.resources.TextFormat;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;

/**
 * Button made of widgets: its text is a label child ("label"), and other children can be added around it.
 */
public class CompositeButton extends Button {

    protected final Label label = new Label();

    public CompositeButton() {
        label.setId("label");
        AnchorLayout.setAnchors(label, 0f);
        addChildren(label);
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("text")) {
            setText(cfg.getString("text"));
        }
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // The label is null only while the Button constructor runs, before this class's field
        // initializers. Calls made from there skip the label.
        if (label != null) {
            label.setText(text);
        }
    }

    @Override
    public String getText() {
        return label.getText();
    }

    public void setDefaultTextFormat(TextFormat format) {
        label.setTextFormat(format);
    }

    @Override
    public void setTextAlign(Pos align) {
        super.setTextAlign(align);
        if (label != null) {
            label.setTextAlign(align);
        }
    }

    /**
     * Keeps the button at this height, whatever its layout gives it.
     */
    public void setUniformHeight(float height) {
        setProperty("@uniform_height", height);
        resize(width(), height);
    }

    @Override
    public void resize(float width, float height) {
        // With no stored height, the layout's height passes through. For example, after
        // setUniformHeight(40), resize(120, 60) gives 120 by 40.
        Float uniform = getProperty("@uniform_height");
        super.resize(width, uniform == null ? height : uniform);
    }

    @Override
    public void paint(com.bralevo.ngm.uicore.graphic.G2D g) {
        // The button's own paint is not called, so the text shows only through the label child.
        if (getBackground() != null) {
            paintBackground(g, getBackground());
        }
        paintChildren(g);
    }
}
