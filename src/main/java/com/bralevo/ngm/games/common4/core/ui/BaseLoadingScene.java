/*
 * Shows a loading screen in front of another scene while that scene's resources load, then
 * switches to it. show blocks the UI, loads this loading scene and puts it up as a stage overlay.
 * It can then seed the progress counts from the target scene's urgent preload resources, and it
 * loads the target scene, forwarding its progress to updateProgress. When the target finishes
 * loading, the overlay is removed and the target is shown. onShow releases the UI block taken in
 * show. The init-progress flag read in setup decides whether the seeded counts are used.
 */
package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.ngm.uicore.resources.ResourceSet;
import com.bralevo.ngm.uicore.stage.LoadingScene;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.widget.Widget;

public class BaseLoadingScene<T extends View> extends LoadingScene<T> {

    /**
     * Set from the init-progress parameter; when true, the reported progress includes urgent
     * resources that were already ready before the scene load started.
     */
    protected boolean initProgress;
    protected int initResLoaded;
    protected int initResTotal;

    protected FullScreenListener fsListener;

    @Override
    public void setup(JMObject<JMNode> params) {
        super.setup(params);
        if (params.contains("init-progress")) {
            initProgress = params.getBoolean("init-progress");
        }
    }

    @Override
    public void init() {
        super.init();
        // A full-screen listener placed first among the root children, which swallows keyboard
        // input and stops event propagation while loading. Always-on-top is off, so it keeps the
        // widget's normal priority.
        fsListener = new FullScreenListener();
        fsListener.setBlockKeyboard(true);
        fsListener.setPropagative(false);
        fsListener.setAlwaysOnTop(false);
        root().addChildren(0, new Widget[]{fsListener});
    }

    @Override
    public void show(final Scene scene) {
        GameContext.blockUI();
        //preload scene
        load(new ScenesHelper.BaseSceneLoadHandler() {
            @Override
            public void onSuccess(Scene loadedScene) {
                onLoaded();
                if (initProgress) {
                    initProgress(scene);
                }
                //load scene contents
                scene.load(new ScenesHelper.BaseSceneLoadHandler() {
                    @Override
                    public void onProgress(Scene scene1, float loaded, float total) {
                        super.onProgress(scene, loaded, total);
                        if (initProgress) {
                            // Offsets the load by resources already ready and uses the urgent
                            // count as the total; e.g. with 3 of 10 ready and loaded at 2, it
                            // reports 5 of 10.
                            loaded += initResLoaded;
                            total = initResTotal;
                        }
                        updateProgress(loaded, total);
                    }

                    @Override
                    public void onSuccess(Scene scene) {
                        onFinish(scene);
                    }
                });
            }
        });
    }

    protected void initProgress(Scene scene) {
        String sceneId = scene.getId();
        // Counters are reset so each call counts only the current scene's resources.
        initResLoaded = 0;
        initResTotal = 0;
        for (LoadableResource s : new ResourceSet().collectPreloadable(sceneId, false).getAll()) {
            if (s.preloadMode(sceneId) == LoadableResource.Preload.URGENT) {
                initResTotal++;
                if (s.isReady()) {
                    initResLoaded++;
                }
            }
        }
        if (initResTotal > 0) {
            updateProgress(initResLoaded, initResTotal);
        }
    }

    @Override
    public void onShow() {
        GameContext.releaseUI();
        super.onShow();
    }

    protected void onLoaded() {
        Stage.addOverlay(this);
    }

    protected void onFinish(Scene<? extends View> scene) {
        Stage.removeOverlay(this);
        if (scene != null) {
            Stage.show(scene);
        }
    }
}
