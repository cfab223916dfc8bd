// Stand-in for the ngm.uicore game engine (not in the repository): the scene of the debug panel.
package com.bralevo.ngm.uicore.stage;

import com.bralevo.ngm.uicore.stage.views.View;

public class DebugScene extends Scene<View> {
}
