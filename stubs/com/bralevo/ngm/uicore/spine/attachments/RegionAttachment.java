// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): an image region placed on a bone.
package com.bralevo.ngm.uicore.spine.attachments;

import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.spine.Bone;
import com.bralevo.ngm.uicore.spine.Slot;

/**
 * updateWorldVertices builds the four corners from x, y, width and height only, so the
 * attachment's rotation and scale are ignored. It writes them through the bone into one reused
 * array that the next call overwrites. The uvs always cover the full image.
 */
public class RegionAttachment extends Attachment {
    public float x, y, rotation, scaleX = 1, scaleY = 1, width, height;
    private int color = 0xffffffff;
    private Slice slice;
    private final float[] uvs = {0, 1, 0, 0, 1, 0, 1, 1};
    private final float[] world = new float[8];

    public RegionAttachment(String name) {
        super(name);
    }

    /** The corners in world space: bottom-left, top-left, top-right, bottom-right. */
    public float[] updateWorldVertices(Slot slot) {
        Bone b = slot.getBone();
        b.updateWorldTransform();
        float[] local = {x - width / 2, y - height / 2, x - width / 2, y + height / 2, x + width / 2, y + height / 2, x + width / 2, y - height / 2};
        for (int i = 0; i < 8; i += 2) {
            world[i] = b.getA() * local[i] + b.getB() * local[i + 1] + b.getWorldX();
            world[i + 1] = b.getC() * local[i] + b.getD() * local[i + 1] + b.getWorldY();
        }
        return world;
    }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public Slice getSlice() { return slice; }

    public void setSlice(Slice slice) { this.slice = slice; }

    public float[] getUvMap() { return uvs; }

    public float getRotation() { return rotation; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }
}
