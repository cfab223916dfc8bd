// Stand-in for the ngm.uicore game engine (not in the repository): a widget that turns clicks into
// ActionEvents.
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.ngm.uicore.widget.parents.Panel;

public class Control extends Panel {
}
