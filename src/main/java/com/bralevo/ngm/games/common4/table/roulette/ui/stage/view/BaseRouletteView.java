/*
 * Declares the roulette main scene's view, which exposes its history widget.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.stage.view;

import com.bralevo.ngm.games.common4.table.roulette.ui.widget.history.IHistoryWidget;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;

/**
 * The roulette's main scene.
 */
public interface BaseRouletteView extends View {

    /**
     * The JMM annotation binds this to the node named "history", with ViewCacheType.CACHE.
     */
    @JMM(value = "history", cache = ViewCacheType.CACHE)
    IHistoryWidget historyWidget();
}
