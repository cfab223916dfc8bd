/*
 * Resolves a win range, from the wrapped resolver if one is set or else from the engine, then
 * steps it down while the preloadable resource group "dwb-" plus the level is not ready. The loop
 * stops at 1, and a starting value of 1 or less is returned unchecked. Each group's resource list
 * is collected once and cached, then emptied once all of it is ready, so later checks pass at
 * once.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.ngm.uicore.resources.ResourceSet;
import com.bralevo.utils.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DWBLevelResolver implements IWinRangeResolver {

    protected static final String GROUP_KEY = "dwb-";

    protected IWinRangeResolver base;

    protected Map<String, Collection<LoadableResource>> cache = new HashMap<>();

    public DWBLevelResolver() {
    }

    public DWBLevelResolver(IWinRangeResolver base) {
        this.base = base;
    }

    @Override
    public Integer getWinRange(long win) {
        int winRange = base != null ? base.getWinRange(win) : SlotGame.engine().getWinRange(win);
        // E.g. a range of 4, with group dwb-4 still loading and dwb-3 ready, returns 3.
        while (winRange > 1 && !isLoaded(winRange)) {
            Logger.debug("[DWBLevelResolver] Resources for win animation with level " + winRange + " is not loaded");
            --winRange;
        }
        return winRange;
    }

    public boolean isLoaded(int level) {
        String group = getGroup(level);
        Collection<LoadableResource> resources = cache.get(group);
        if (resources == null) {
            resources = new ResourceSet().collectPreloadable(group, false).getAll();
            cache.put(group, resources);
        }
        if (!resources.isEmpty()) {
            for (LoadableResource res : resources) {
                if (!res.isReady()) {
                    return false;
                }
            }
            // Emptying the cached list marks the group as loaded for good, because the map keeps
            // the empty list and the group is not collected again.
            resources.clear();
        }
        return true;
    }

    public String getGroup(int level) {
        return GROUP_KEY + level;
    }
}
