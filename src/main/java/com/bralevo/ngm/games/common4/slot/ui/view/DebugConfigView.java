/*
 * Declares the accessors of the debug-config view: a list of config sections, a reelsConfig
 * section and a turboReelsConfig section. Each accessor is bound through a JMM key with the CACHE
 * cache type.
 */
package com.bralevo.ngm.games.common4.slot.ui.view;

import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.ConfigSection;
import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.ReelsConfigSection;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;

import java.util.List;

@JMM("debug-config")
public interface DebugConfigView extends View {

    @JMM(value = "@sections", cache = ViewCacheType.CACHE)
    public List<ConfigSection> sections();

    @JMM(value = "reelsConfig", cache = ViewCacheType.CACHE)
    public ReelsConfigSection reelsConfig();

    @JMM(value = "turboReelsConfig", cache = ViewCacheType.CACHE)
    public ReelsConfigSection turboReelsConfig();
}
