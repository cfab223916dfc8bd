/*
 * Declares the view of the "interp-select-scene" layout: a graph preview, a selectable list, and
 * OK and Cancel widgets, each looked up by its id and cached after the first lookup.
 */
package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.ngm.games.common4.core.ui.widgets.InterpGraph;
import com.bralevo.ngm.games.common4.core.ui.widgets.SelectList;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;
import com.bralevo.ngm.uicore.widget.Widget;

@JMM("interp-select-scene")
public interface InterpSelectView extends
        View {

    @JMM(value = "graph", cache = ViewCacheType.CACHE)
    InterpGraph graph();

    @JMM(value = "list", cache = ViewCacheType.CACHE)
    SelectList list();

    @JMM(value = "ok", cache = ViewCacheType.CACHE)
    Widget ok();

    @JMM(value = "cancel", cache = ViewCacheType.CACHE)
    Widget cancel();

}
