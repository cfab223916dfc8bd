package com.bralevo.ngm.games.common4.slot.ui.view;

import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * The paytable scene's view: its scrolling panel of payouts and its close button.
 */
@JMM("paytable")
public interface BasePayTableView extends View {

    /**
     * Both widgets are looked up by id once and then served from the cache.
     */
    @JMM(value = "close_button", cache = ViewCacheType.CACHE)
    Widget closeButton();

    @JMM(value = "paytable_panel", cache = ViewCacheType.CACHE)
    Widget payTablePanel();
}
