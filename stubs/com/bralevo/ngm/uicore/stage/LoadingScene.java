// Stand-in for the ngm.uicore game engine (not in the repository): a scene shown while another one loads,
// keeping the loading progress.
package com.bralevo.ngm.uicore.stage;

import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.stage.views.View;

public class LoadingScene<T extends View> extends Scene<T> {
    private float loaded, total;

    /** Loads the scene and shows it. */
    public void show(Scene scene) {
        Stage.show(scene);
    }

    public void updateProgress(float loaded, float total) {
        this.loaded = loaded;
        this.total = total;
    }

    public float getLoaded() { return loaded; }

    public float getTotal() { return total; }
}
