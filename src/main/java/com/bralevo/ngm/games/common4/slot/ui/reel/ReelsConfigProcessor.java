/*
 * Base for components that adjust reel rotation around a spin: init caches the view's reel list,
 * and the empty onReelsStart and onReelsStop hooks are left for subclasses to override.
 */
package com.bralevo.ngm.games.common4.slot.ui.reel;

import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;

import java.util.List;

public abstract class ReelsConfigProcessor extends UIComponentImpl {

    public static final String KEY = "reels-config-processor";

    /**
     * Filled in init; null before it.
     */
    protected List<AbstractReel> reels;

    @Override
    protected void init(IBaseMainView view) {
        super.init(view);
        reels = view.reels();
    }

    public void onReelsStart(ReelsRotationConfig standardConfig) {}

    public void onReelsStop(ReelsRotationConfig standardConfig) {}
}
