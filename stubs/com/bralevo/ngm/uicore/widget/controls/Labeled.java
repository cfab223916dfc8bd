// Stand-in for the ngm.uicore game engine (not in the repository): a control showing a text; painting
// records the text on the G2D.
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.TextFormat;

public class Labeled extends Control {
    public interface CFG extends Control.CFG {
        String TEXT = "text";
        String TEXT_ALIGN = "text-align";
    }

    private String text = "";
    private TextFormat textFormat = TextFormat.DEFAULT;
    private Pos textAlign = Pos.CENTER;
    private Insets textPadding = Insets.EMPTY;
    private boolean fitWidth, fitHeight, fitUp;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains(CFG.TEXT)) setText(cfg.getString(CFG.TEXT));
        if (cfg.contains(CFG.TEXT_ALIGN)) setTextAlign(Pos.parse(cfg.getString(CFG.TEXT_ALIGN), textAlign));
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text == null ? "" : text; }

    public TextFormat getTextFormat() { return textFormat; }

    public void setTextFormat(TextFormat textFormat) { this.textFormat = textFormat; }

    public Pos getTextAlign() { return textAlign; }

    public void setTextAlign(Pos textAlign) { this.textAlign = textAlign; }

    public Insets getTextPadding() { return textPadding; }

    public void setTextPadding(Insets textPadding) { this.textPadding = textPadding; }

    public void setTextFit(boolean width, boolean height, boolean up) {
        fitWidth = width;
        fitHeight = height;
        fitUp = up;
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        g.drawText(text, textPadding.left(), textPadding.top());
    }
}
