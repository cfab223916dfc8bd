// Stand-in for the ngm.uicore game engine (not in the repository): a part of an image (an atlas region) with
// the offset of its trimmed content.
package com.bralevo.ngm.uicore.resources;

import com.bralevo.ngm.uicore.common.Point2D;
import playn.core.Image;

public class Slice {
    private final String id;
    private Image image, originalImage;
    private final Point2D offset = new Point2D();
    private float width, height;

    public Slice(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    public Image getImage() { return image; }

    public Image getOriginalImage() { return originalImage != null ? originalImage : image; }

    public void setImage(Image image) { this.image = image; }

    public Point2D getOffset() { return offset; }

    public float width() { return width; }

    public float height() { return height; }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() { return "Slice#" + id; }

    // ---- used by the slot framework

    public static final Slice EMPTY = new Slice("empty");

    private com.bralevo.ngm.uicore.common.Insets insets = com.bralevo.ngm.uicore.common.Insets.EMPTY;

    /** The slice's transparent margins, drawn outside a cell. */
    public com.bralevo.ngm.uicore.common.Insets getInsets() { return insets; }

    public void setInsets(com.bralevo.ngm.uicore.common.Insets insets) { this.insets = insets; }

    public boolean isReady() { return image != null && image.isReady(); }

    public void releaseImage() { image = null; }
}
