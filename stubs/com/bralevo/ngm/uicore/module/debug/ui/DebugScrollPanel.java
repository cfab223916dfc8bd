// Stand-in for the ngm.uicore game engine (not in the repository): a scrolling panel of the debug UI.
package com.bralevo.ngm.uicore.module.debug.ui;

import com.bralevo.ngm.uicore.widget.parents.Panel;

public class DebugScrollPanel extends Panel {

    private com.bralevo.ngm.uicore.widget.Widget content;

    /** Puts the widget to scroll in the panel, in place of the previous one. */
    public void setContent(com.bralevo.ngm.uicore.widget.Widget content) {
        if (this.content != null) {
            removeChildren(this.content);
        }
        this.content = content;
        if (content != null) {
            addChildren(content);
        }
    }

    public com.bralevo.ngm.uicore.widget.Widget getContent() { return content; }
}
