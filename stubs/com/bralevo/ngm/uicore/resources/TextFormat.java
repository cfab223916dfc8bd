// Stand-in for the ngm.uicore game engine (not in the repository): a text's font, size and colour.
package com.bralevo.ngm.uicore.resources;

public class TextFormat {
    public static final TextFormat DEFAULT = new TextFormat("sans", 16, 0xff000000);

    private String font;
    private float size;
    private int color;

    public TextFormat(String font, float size, int color) {
        this.font = font;
        this.size = size;
        this.color = color;
    }

    public String getFont() { return font; }

    public float getSize() { return size; }

    public int getColor() { return color; }

    private com.bralevo.ngm.uicore.common.FontStyle style = com.bralevo.ngm.uicore.common.FontStyle.PLAIN;

    /** A format of the font at the default size and colour, to be set with the setters below. */
    public TextFormat(String font) {
        this(font, DEFAULT.size, DEFAULT.color);
    }

    public TextFormat setSize(float size) { this.size = size; return this; }

    public TextFormat setColor(int color) { this.color = color; return this; }

    public TextFormat setStyle(com.bralevo.ngm.uicore.common.FontStyle style) { this.style = style; return this; }

    public com.bralevo.ngm.uicore.common.FontStyle getStyle() { return style; }
}
