// Stand-in for the ngm.uicore game engine (not in the repository): a resource holding an image atlas.
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.ngm.uicore.resources.LoadableResource;

public class ImageAtlasResource extends LoadableResource {
    private ImageAtlas atlas;

    public ImageAtlasResource() {
    }

    public ImageAtlasResource(String id) {
        super(id);
    }

    public ImageAtlas getAtlas() { return atlas; }

    protected void setAtlas(ImageAtlas atlas) { this.atlas = atlas; }
}
