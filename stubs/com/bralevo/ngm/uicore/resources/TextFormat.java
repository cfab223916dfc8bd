// Stand-in for the ngm.uicore game engine (not in the repository): a text's font, size and colour.
package com.bralevo.ngm.uicore.resources;

public class TextFormat {
    public static final TextFormat DEFAULT = new TextFormat("sans", 16, 0xff000000);

    private final String font;
    private final float size;
    private final int color;

    public TextFormat(String font, float size, int color) {
        this.font = font;
        this.size = size;
        this.color = color;
    }

    public String getFont() { return font; }

    public float getSize() { return size; }

    public int getColor() { return color; }
}
