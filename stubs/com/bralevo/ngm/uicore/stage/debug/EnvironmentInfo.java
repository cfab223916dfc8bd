// Stand-in for the ngm.uicore game engine (not in the repository): a debug panel listing facts about the
// device or the game.
package com.bralevo.ngm.uicore.stage.debug;

import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Panel;

public class EnvironmentInfo extends Panel {
    public enum Environment { DEVICE, GAME }

    public void show(Environment environment) {
        removeChildren();
        Label l = new Label();
        l.setText(environment == Environment.DEVICE ? "stage " + Stage.width() + "x" + Stage.height()
                : "java " + System.getProperty("java.version"));
        addChildren(l);
    }
}
