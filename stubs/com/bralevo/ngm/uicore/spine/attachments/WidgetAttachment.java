// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a widget placed on a bone.
package com.bralevo.ngm.uicore.spine.attachments;

import com.bralevo.ngm.uicore.spine.Bone;
import com.bralevo.ngm.uicore.spine.Slot;
import com.bralevo.ngm.uicore.widget.Widget;

public class WidgetAttachment extends Attachment {
    private final Widget widget;
    public float x, y, rotation, scaleX = 1, scaleY = 1, width, height;
    private float worldX, worldY;

    public WidgetAttachment(String name, Widget widget) {
        super(name);
        this.widget = widget;
    }

    public Widget getWidget() { return widget; }

    /** Lays the widget out at the attachment's size. */
    public void layout() {
        widget.resize(width, height);
    }

    public void updateWorldVertices(Slot slot) {
        Bone b = slot.getBone();
        b.updateWorldTransform();
        worldX = b.getA() * x + b.getB() * y + b.getWorldX();
        worldY = b.getC() * x + b.getD() * y + b.getWorldY();
    }

    public float getWorldX() { return worldX; }

    public float getWorldY() { return worldY; }

    public float getRotation() { return rotation; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }
}
