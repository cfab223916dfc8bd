// Stand-in for the ngm.uicore game engine (not in the repository): receives the progress of a scene's loading.
package com.bralevo.ngm.uicore.stage.loading;

import com.bralevo.ngm.uicore.stage.Scene;

public interface SceneLoadHandler {
    void onProgress(Scene scene, float loaded, float total);

    void onSuccess(Scene scene);

    void onFailure(Scene scene, Throwable error);
}
