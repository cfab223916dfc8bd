// Stand-in for the ngm.uicore game engine (not in the repository): a scene's view, declared as an interface
// whose @JMM methods return the widgets of the scene's layout by id; the engine implements it.
package com.bralevo.ngm.uicore.stage.views;

import com.bralevo.ngm.uicore.widget.parents.Panel;

public interface View {
    Panel root();
}
