/*
 * Declares a view that gives the side buttons beside the reels as a list of AbstractSideButton.
 */
package com.bralevo.ngm.games.common4.slot.ui.view;

import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;

import java.util.List;

public interface ISideButtonsView extends View {

    /**
     * Uses the CACHE cache type, as the paytable view's widgets do.
     */
    @JMM(value = "@side_buttons", cache = ViewCacheType.CACHE)
    List<AbstractSideButton> sideButtons();
}
