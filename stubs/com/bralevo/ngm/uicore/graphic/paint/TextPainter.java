// Stand-in for the ngm.uicore game engine (not in the repository): lays out and paints a text in a box.
package com.bralevo.ngm.uicore.graphic.paint;

import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.TextFormat;

public class TextPainter {
    private TextFormat format = TextFormat.DEFAULT;
    private String text = "";
    private float width, height;
    private int fit;

    public void setFormat(TextFormat format) { this.format = format; }

    public TextFormat getFormat() { return format; }

    public void setFit(int fit) { this.fit = fit; }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }

    public void paint(G2D g, float x, float y, float width, float height) {
        g.drawText(text, x, y);
    }
}
