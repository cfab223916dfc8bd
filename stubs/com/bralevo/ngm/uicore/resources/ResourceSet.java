// Stand-in for the ngm.uicore game engine (not in the repository): a set of the project's resources.
package com.bralevo.ngm.uicore.resources;

import com.bralevo.ngm.uicore.project.Resources;

import java.util.ArrayList;
import java.util.List;

public class ResourceSet {
    private final List<LoadableResource> all = new ArrayList<>();

    /** The resources the scene preloads; with loaded false, only those not loaded yet. */
    public ResourceSet collectPreloadable(String sceneId, boolean loaded) {
        for (LoadableResource r : Resources.collectPreloadable(sceneId)) {
            if (loaded || !r.isReady()) all.add(r);
        }
        return this;
    }

    public List<LoadableResource> getAll() { return all; }
}
