// Stand-in for the ngm.uicore game engine (not in the repository): the debug panel's text formats and
// backgrounds.
package com.bralevo.ngm.uicore.module.debug.ui;

import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.resources.TextFormat;

public final class DebugUI {
    public static final TextFormat DARK_24 = new TextFormat("sans", 24, 0xff202020);
    public static final Background BG_MEDIUM_GREY = new Background(0xff9e9e9e);
    public static final Background BG_DARK_GREY = new Background(0xff424242);

    private DebugUI() {
    }
}
