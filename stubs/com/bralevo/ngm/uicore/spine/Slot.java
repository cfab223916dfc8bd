// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a slot of a skeleton: a bone,
// a colour and the attachment shown.
package com.bralevo.ngm.uicore.spine;

import com.bralevo.ngm.uicore.graphic.common.G2DState;
import com.bralevo.ngm.uicore.spine.attachments.Attachment;

/**
 * Each blend mode maps to one fixed G2DState composite. A slot starts with NORMAL blend mode in
 * its data and with no attachment.
 */
public class Slot {

    public enum BlendMode {
        NORMAL(G2DState.Composite.SRC_OVER), ADDITIVE(G2DState.Composite.ADD), MULTIPLY(G2DState.Composite.MULTIPLY),
        SCREEN(G2DState.Composite.SCREEN);

        private final G2DState.Composite composite;

        BlendMode(G2DState.Composite composite) {
            this.composite = composite;
        }

        public G2DState.Composite getG2DComposite() { return composite; }
    }

    public static class Data {
        private final String name;
        private BlendMode blendMode = BlendMode.NORMAL;

        public Data(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        public BlendMode getBlendMode() { return blendMode; }

        public void setBlendMode(BlendMode blendMode) { this.blendMode = blendMode; }
    }

    public final Data data;
    private final Bone bone;
    private int color = 0xffffffff;
    public Attachment attachment;

    public Slot(Data data, Bone bone) {
        this.data = data;
        this.bone = bone;
    }

    public Bone getBone() { return bone; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }
}
