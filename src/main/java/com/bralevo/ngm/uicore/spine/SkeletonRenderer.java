/*
 * Paints a skeleton's slots in draw order through plain G2D calls. Region attachments are drawn as
 * a slice and widget attachments as a repainted widget, each under a transform built from the
 * slot's bone. Each is drawn with the slot's blend mode and a multiplied alpha inside a
 * save/restore pair. Mesh attachments draw nothing, and empty slots or other attachment types are
 * passed over.
 */
package com.bralevo.ngm.uicore.spine;

import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.graphic.common.G2DState;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.spine.attachments.Attachment;
import com.bralevo.ngm.uicore.spine.attachments.MeshAttachment;
import com.bralevo.ngm.uicore.spine.attachments.RegionAttachment;
import com.bralevo.ngm.uicore.spine.attachments.WidgetAttachment;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ui.Color;
import com.bralevo.utils.MathUtils;

import java.util.List;

/**
 * Its paint is overridden by SkeletonMeshRenderer, which adds triangle meshes and clipping.
 */
public class SkeletonRenderer {
    public void paint(G2D g, Skeleton skeleton) {
        // Read once per paint and shared by every slot; only its alpha fraction is used.
        final int color = skeleton.getColor();

        List<Slot> drawOrder = skeleton.drawOrder;
        for (int i = 0, n = drawOrder.size(); i < n; i++) {
            Slot slot = drawOrder.get(i);
            final int slotColor = slot.getColor();
            Attachment attachment = slot.attachment;

            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                // Only entries 4 and 5 of the returned vertices are used, as the translation of
                // the slice transform.
                float[] vertices = region.updateWorldVertices(slot);

                final int attachmentColor = region.getColor();

                Bone bone = slot.getBone();
                // Refreshed before a, b, c, d are read, so the transform reflects the bone's
                // current pose.
                bone.updateWorldTransform();
                float a = bone.getA();
                float b = bone.getB();
                float c = bone.getC();
                float d = bone.getD();

                Slice slice = region.getSlice();
                Point2D offset = slice.getOffset();

                // Product of three alpha fractions; a zero result is not skipped here, so the
                // slice is still drawn.
                final float alpha = Color.alphaPct(color) * Color.alphaPct(slotColor) * Color.alphaPct(attachmentColor);

                G2DState state = g.save();
                state.setComposite(slot.data.getBlendMode().getG2DComposite());
                state.alpha(alpha);

                Transform2D m = state.transform();
                // Bone matrix with the vertex translation, then the region rotation in radians,
                // then scale with Y negated, flipping the slice vertically.
                m.concatenate(a, c, b, d, vertices[4], vertices[5]);
                m.rotate(MathUtils.toRadians(region.getRotation()));
                m.scale(region.getScaleX(), -region.getScaleY());

                g.drawSlice(slice, -offset.x(), -offset.y(), region.getWidth(), region.getHeight());
                g.restore();
            } else if (attachment instanceof WidgetAttachment) {
                WidgetAttachment wa = (WidgetAttachment)attachment;
                Widget w = wa.getWidget();
                wa.layout();
                wa.updateWorldVertices(slot);

                Bone bone = slot.getBone();
                bone.updateWorldTransform();
                float a = bone.getA();
                float b = bone.getB();
                float c = bone.getC();
                float d = bone.getD();

                // Widgets multiply only skeleton and slot alpha; no attachment color enters.
                final float alpha = Color.alphaPct(color) * Color.alphaPct(slotColor);

                G2DState state = g.save();
                state.setComposite(slot.data.getBlendMode().getG2DComposite());
                state.alpha(alpha);

                Transform2D m = state.transform();
                m.concatenate(a, c, b, d, wa.getWorldX(), wa.getWorldY());
                m.rotate(MathUtils.toRadians(wa.getRotation()));
                m.scale(wa.getScaleX(), -wa.getScaleY());

                w.resize(wa.getWidth(), wa.getHeight());
                // The widget paints into g under the transform; the restore below removes that
                // transform and the alpha before the next slot.
                w.repaint(g);
                g.restore();
            } else if (attachment instanceof MeshAttachment) {
                //TODO : Implement
            }
        }
    }
}
