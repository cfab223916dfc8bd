// Stand-in for the ngm.uicore game engine (not in the repository): a scrolling panel of the debug UI.
package com.bralevo.ngm.uicore.module.debug.ui;

import com.bralevo.ngm.uicore.widget.parents.Panel;

public class DebugScrollPanel extends Panel {
}
