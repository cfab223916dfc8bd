// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a clipping polygon that applies
// to the slots up to its end slot.
package com.bralevo.ngm.uicore.spine.attachments;

import com.bralevo.ngm.uicore.spine.Slot;

public class ClippingAttachment extends Attachment {
    private Slot endSlot;

    public ClippingAttachment(String name) {
        super(name);
    }

    public Slot getEndSlot() { return endSlot; }

    public void setEndSlot(Slot endSlot) { this.endSlot = endSlot; }
}
