// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): what a slot shows.
package com.bralevo.ngm.uicore.spine.attachments;

public abstract class Attachment {
    private final String name;

    protected Attachment(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
