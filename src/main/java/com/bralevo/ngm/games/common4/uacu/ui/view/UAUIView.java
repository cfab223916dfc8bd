package com.bralevo.ngm.games.common4.uacu.ui.view;

import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.winlines.DynamicWinlines;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;

/**
 * The main view of UACU games, with the layer of their dynamic win lines.
 */
@JMM("main-scene")
public interface UAUIView extends IBaseMainView {

    /**
     * Bound to the child with id dynamic_winlines of main-scene, with cache type CACHE.
     */
    @JMM(value = "dynamic_winlines", cache = ViewCacheType.CACHE)
    DynamicWinlines dynamicWinlines();
}
