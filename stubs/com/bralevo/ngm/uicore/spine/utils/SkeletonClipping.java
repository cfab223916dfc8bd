// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): tracks the clipping attachment
// in effect while a skeleton is drawn. As nothing is rendered, clipTriangles passes the triangles through
// uncut.
package com.bralevo.ngm.uicore.spine.utils;

import com.bralevo.ngm.uicore.spine.Slot;
import com.bralevo.ngm.uicore.spine.attachments.ClippingAttachment;
import com.bralevo.utils.collections.FloatArray;
import com.bralevo.utils.collections.IntArray;

public class SkeletonClipping {
    private ClippingAttachment clip;
    private final FloatArray vertices = new FloatArray(), uvs = new FloatArray();
    private final IntArray triangles = new IntArray();

    public boolean isClipping() { return clip != null; }

    public void clipStart(Slot slot, ClippingAttachment clip) {
        if (this.clip == null) this.clip = clip;
    }

    public void clipEnd(Slot slot) {
        if (clip != null && clip.getEndSlot() == slot) clipEnd();
    }

    public void clipEnd() {
        clip = null;
    }

    public void clipTriangles(float[] vertices, int verticesLength, int[] triangles, int trianglesLength, float[] uvs,
                              int light, int dark, boolean twoColor) {
        this.vertices.clear();
        this.uvs.clear();
        this.triangles.size = 0;
        for (int i = 0; i < verticesLength; i++) this.vertices.add(vertices[i]);
        for (float uv : uvs) this.uvs.add(uv);
        for (int i = 0; i < trianglesLength; i++) this.triangles.add(triangles[i]);
    }

    public FloatArray getClippedVertices() { return vertices; }

    public FloatArray getClippedUV() { return uvs; }

    public IntArray getClippedTriangles() { return triangles; }
}
