// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a textured triangle mesh on a bone.
package com.bralevo.ngm.uicore.spine.attachments;

import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.spine.Bone;
import com.bralevo.ngm.uicore.spine.Slot;

/**
 * Each updateWorldVertices call maps every x,y pair of the local vertices through the slot's bone
 * into a new array. The uvs and triangles come back exactly as set.
 */
public class MeshAttachment extends Attachment {
    private float[] vertices = new float[0], uvs = new float[0];
    private int[] triangles = new int[0];
    private int color = 0xffffffff;
    private Slice slice;

    public MeshAttachment(String name) {
        super(name);
    }

    public void setMesh(float[] vertices, float[] uvs, int[] triangles) {
        this.vertices = vertices;
        this.uvs = uvs;
        this.triangles = triangles;
    }

    public float[] updateWorldVertices(Slot slot) {
        Bone b = slot.getBone();
        b.updateWorldTransform();
        float[] world = new float[vertices.length];
        for (int i = 0; i + 1 < vertices.length; i += 2) {
            world[i] = b.getA() * vertices[i] + b.getB() * vertices[i + 1] + b.getWorldX();
            world[i + 1] = b.getC() * vertices[i] + b.getD() * vertices[i + 1] + b.getWorldY();
        }
        return world;
    }

    public float[] getUvMap() { return uvs; }

    public int[] getTriangles() { return triangles; }

    public int getColor() { return color; }

    public Slice getSlice() { return slice; }

    public void setSlice(Slice slice) { this.slice = slice; }
}
