/*
 * Plugs GDX4AtlasParser into the inherited loading, so atlases with bounds, pma and numeric rotate
 * keys are read; the rest is inherited.
 */
package com.bralevo.ngm.uicore.resources.graphics;

/**
 * ImageAtlasResource for atlases read by GDX4AtlasParser.
 */
public class GDX4ImageAtlasResource extends AbstractGDXImageAtlasResource {

    public GDX4ImageAtlasResource() {
        super();
    }

    public GDX4ImageAtlasResource(String id) {
        super(id);
    }

    @Override
    protected ImageAtlasParser createAtlasParser(String data) {
        return new GDX4AtlasParser(data);
    }
}
