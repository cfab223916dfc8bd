/*
 * Paints a skeleton's slots in draw order onto a G2DSurface. Region and mesh attachments become
 * textured triangles, clipped when a clipping attachment is active. Regions can instead be drawn
 * as a slice under the bone transform, and widget attachments repaint their widget under that
 * transform. Each drawn slot gets a multiplied alpha and the slot's blend mode inside a
 * save/restore pair. The clipper keeps state across slots: a clipping attachment starts it,
 * clipEnd(slot) runs after each other slot, and a final clipEnd() runs after the loop.
 */
package com.bralevo.ngm.uicore.spine;

import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.graphic.G2DSurface;
import com.bralevo.ngm.uicore.graphic.common.G2DState;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.spine.attachments.Attachment;
import com.bralevo.ngm.uicore.spine.attachments.ClippingAttachment;
import com.bralevo.ngm.uicore.spine.attachments.MeshAttachment;
import com.bralevo.ngm.uicore.spine.attachments.RegionAttachment;
import com.bralevo.ngm.uicore.spine.attachments.WidgetAttachment;
import com.bralevo.ngm.uicore.spine.utils.SkeletonClipping;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ui.Color;
import com.bralevo.utils.MathUtils;

import java.util.List;

public class SkeletonMeshRenderer extends SkeletonRenderer {
    /**
     * Splits the four corners of a region quad into two triangles, 0-1-2 and 2-3-0, so a region
     * can take the same triangle-fill and clipping path as a mesh.
     */
    private static final int[] quadTriangles = new int[]{0, 1, 2, 2, 3, 0};
    /**
     * True sends regions through the textured-triangle path, where clipping applies; false draws
     * them as a transformed slice with no triangle clipping. Nothing in this class changes it.
     */
    private boolean drawAllAsMesh = true;
    /**
     * Lives across slots and across paint calls, holding the clip polygon between clipStart and
     * clipEnd, so every paint must close its clips.
     */
    private SkeletonClipping clipper = new SkeletonClipping();

    @Override
    public void paint(G2D g, Skeleton skeleton) {
        // Triangle fills and fill patterns are reached through the surface view rather than the
        // plain G2D.
        G2DSurface s = g.toG2DSurface();
        List<Slot> drawOrder = skeleton.drawOrder;
        for (int i = 0, n = drawOrder.size(); i < n; i++) {
            Slot slot = drawOrder.get(i);
            Attachment attachment = slot.attachment;
            float[] vertices;
            // Only the alpha of the skeleton tint is used below.
            int color = skeleton.getColor();
            {
                final int slotColor = slot.getColor();

                if (attachment instanceof RegionAttachment) {
                    RegionAttachment region = (RegionAttachment)attachment;
                    if(drawAllAsMesh) {
                        vertices = region.updateWorldVertices(slot);

                        Slice slice = region.getSlice();
                        final int attachmentColor = region.getColor();

                        // Multiplies the three alpha fractions, e.g. skeleton 1.0, slot 0.5,
                        // attachment 0.5 gives 0.25; a product of zero skips the slot without
                        // touching the surface.
                        final float alpha = Color.alphaPct(color) * Color.alphaPct(slotColor) * Color.alphaPct(attachmentColor);
                        if (MathUtils.isZero(alpha)) {
                            // Skipping here still calls clipEnd(slot) so a clip ending at this slot closes.
                            clipper.clipEnd(slot);
                            continue;
                        }

                        // Paired with the restore after drawing, so the alpha and composite set on
                        // this state do not carry into later slots.
                        G2DState state = s.save();
                        state.alpha(alpha);
                        state.setComposite(slot.data.getBlendMode().getG2DComposite());
                        // Regions fill from the slice's original image, while the mesh branch
                        // below uses getImage().
                        s.getSurface().setFillPattern(slice.getOriginalImage().toPattern());

                        if (clipper.isClipping()) {
                            clipper.clipTriangles(
                                    vertices, vertices.length,
                                    quadTriangles, quadTriangles.length,
                                    region.getUvMap(), -1, 0xff000000, false);
                            // The clipped vertices, UVs and triangle indices are read back from
                            // the clipper and copied into arrays for the fill, replacing the
                            // quad's own three arrays.
                            float[] clippedVertices = clipper.getClippedVertices().toArray();
                            float[] clippedUV = clipper.getClippedUV().toArray();
                            int[] clippedTriangles = clipper.getClippedTriangles().toArray();
                            s.prepare().fillTriangles(clippedVertices, clippedUV, clippedTriangles);
                        } else {
                            // Unclipped, the four world corners are filled directly with the
                            // region's UVs and the two quad triangles.
                            s.prepare().fillTriangles(vertices, region.getUvMap(), quadTriangles);
                        }
                        s.restore();
                    }
                    else {
                        vertices = region.updateWorldVertices(slot);
                        final int attachmentColor = region.getColor();
                        Bone bone = slot.getBone();
                        // Refreshed before the bone's a, b, c, d are read into the transform.
                        bone.updateWorldTransform();

                        Slice slice = region.getSlice();
                        Point2D offset = slice.getOffset();

                        final float alpha = Color.alphaPct(color) * Color.alphaPct(slotColor) * Color.alphaPct(attachmentColor);
                        if (MathUtils.isZero(alpha)) {
                            clipper.clipEnd(slot);
                            continue;
                        }

                        G2DState state = s.save();
                        state.setComposite(slot.data.getBlendMode().getG2DComposite());
                        state.alpha(alpha);

                        Transform2D m = state.transform();
                        // Builds bone matrix plus translation from vertices entries 4 and 5, then
                        // the region rotation converted from degrees (90 gives about 1.5708 rad),
                        // then a scale with Y negated, which flips the slice vertically in bone
                        // space.
                        m.concatenate(bone.getA(), bone.getC(), bone.getB(), bone.getD(), vertices[4], vertices[5]);
                        m.rotate(MathUtils.toRadians(region.getRotation()));
                        m.scale(region.getScaleX(), -region.getScaleY());

                        // The slice is placed at minus its offset, so the offset point lands on
                        // the transformed origin.
                        s.drawSlice(slice, -offset.x(), -offset.y(), region.getWidth(), region.getHeight());
                        s.restore();
                    }
                } else if (attachment instanceof MeshAttachment) {
                    MeshAttachment mesh = (MeshAttachment)attachment;
                    // The mesh's world vertices pair with its own UV map and triangle list; when
                    // clipping, all three are replaced by the clipper's output.
                    vertices = mesh.updateWorldVertices(slot);
                    float[] uvs = mesh.getUvMap();
                    int[] triangles = mesh.getTriangles();

                    Slice slice = mesh.getSlice();
                    final int attachmentColor = mesh.getColor();
                    final float alpha = Color.alphaPct(color) * Color.alphaPct(slotColor) * Color.alphaPct(attachmentColor);
                    if (MathUtils.isZero(alpha)) {
                        clipper.clipEnd(slot);
                        continue;
                    }

                    G2DState state = s.save();
                    state.alpha(alpha);
                    state.setComposite(slot.data.getBlendMode().getG2DComposite());
                    s.getSurface().setFillPattern(slice.getImage().toPattern());

                    if (clipper.isClipping()) {
                        clipper.clipTriangles(vertices, vertices.length, triangles, triangles.length, uvs, -1, 0xff000000, false);
                        float[] clippedVertices = clipper.getClippedVertices().toArray();
                        float[] clippedUVs = clipper.getClippedUV().toArray();
                        int[] clippedTriangles = clipper.getClippedTriangles().toArray();
                        s.prepare().fillTriangles(clippedVertices, clippedUVs, clippedTriangles);
                    } else {
                        s.prepare().fillTriangles(vertices, uvs, triangles);
                    }
                    s.restore();
                } else if (attachment instanceof WidgetAttachment) {
                    WidgetAttachment wa = (WidgetAttachment)attachment;
                    Widget w = wa.getWidget();
                    // Layout runs before updateWorldVertices, and the world position and rotation
                    // used below are then read from the attachment.
                    wa.layout();
                    wa.updateWorldVertices(slot);
                    Bone bone = slot.getBone();
                    bone.updateWorldTransform();
                    G2DState state = s.save();
                    state.setComposite(slot.data.getBlendMode().getG2DComposite());
                    // Widget alpha leaves out an attachment color, and unlike regions and meshes
                    // there is no zero-alpha skip, so a fully transparent widget is still
                    // repainted.
                    state.alpha(Color.alphaPct(color) * Color.alphaPct(slotColor));
                    Transform2D m = state.transform();
                    m.concatenate(bone.getA(), bone.getC(), bone.getB(), bone.getD(), wa.getWorldX(), wa.getWorldY());
                    m.rotate(MathUtils.toRadians(wa.getRotation()));
                    m.scale(wa.getScaleX(), -wa.getScaleY());

                    // The widget is resized to the attachment's size on every paint, then repaints
                    // into the surface under the transform built above.
                    w.resize(wa.getWidth(), wa.getHeight());
                    w.repaint(s);
                    s.restore();
                } else if (attachment instanceof ClippingAttachment) {
                    ClippingAttachment clip = (ClippingAttachment)attachment;
                    // The continue skips clipEnd(slot), so a clip is not closed on the very slot
                    // that starts it.
                    clipper.clipStart(slot, clip);
                    continue;
                }
                // Reached after regions, meshes, widgets, empty slots and other attachment types
                // alike, letting a clip that ends at this slot close.
                clipper.clipEnd(slot);
            }
        }
        // Closes any clip still open after the last slot, so it cannot carry into the next paint
        // call.
        clipper.clipEnd();
    }
}
