// Stand-in for the ngm.uicore game engine (not in the repository): loads resources together and calls
// finish() once all are loaded or failed.
package com.bralevo.ngm.uicore.resources;

import java.util.Collection;

public class ResourcesBatch {
    private int failed;

    public void proceed(Collection<? extends LoadableResource> resources) {
        for (LoadableResource r : resources) {
            if (!r.isReady()) r.load();
            if (r.hasException()) failed++;
        }
        finish();
    }

    public int getFailed() { return failed; }

    protected void finish() {
    }
}
