// Stand-in for the ngm.uicore game engine (not in the repository): a module the engine starts; Project.start
// runs init() of each module after the modules it requires.
package com.bralevo.ngm.uicore;

import java.util.Collections;
import java.util.List;

public abstract class UICoreModule {

    public List<Class<? extends UICoreModule>> requires() {
        return Collections.emptyList();
    }

    public abstract void init();
}
