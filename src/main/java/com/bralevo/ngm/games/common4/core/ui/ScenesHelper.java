package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.stage.loading.SceneLoadHandler;
import com.bralevo.utils.log.Logger;

/**
 * Getting and showing scenes.
 */
public final class ScenesHelper {

    private ScenesHelper() {
    }

    /**
     * The registered scene of the id, null if there is none.
     */
    public static Scene<?> getScene(String id) {
        return Scenes.get(id);
    }

    /**
     * Loads the scene, then shows it.
     */
    public static void show(Scene<?> scene) {
        // Showing waits for the load. On failure the error is only logged and nothing is shown.
        scene.load(new BaseSceneLoadHandler() {
            @Override
            public void onSuccess(Scene loaded) {
                Stage.show(loaded);
            }
        });
    }

    /**
     * A load handler that ignores progress and logs a failure.
     */
    public static class BaseSceneLoadHandler implements SceneLoadHandler {

        @Override
        public void onProgress(Scene scene, float loaded, float total) {
        }

        @Override
        public void onSuccess(Scene scene) {
        }

        @Override
        public void onFailure(Scene scene, Throwable error) {
            // The scene may be null here, and the message then reads "null".
            Logger.error("[ScenesHelper] Cannot load scene " + (scene == null ? null : scene.getId()) + ": " + error);
        }
    }
}
