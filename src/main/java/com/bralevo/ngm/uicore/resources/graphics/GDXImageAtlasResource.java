/*
 * Plugs GDXAtlasParser into the inherited loading, so atlases with boolean rotate and per-key size
 * and offset swapping are read.
 */
package com.bralevo.ngm.uicore.resources.graphics;

/**
 * ImageAtlasResource for atlases read by GDXAtlasParser.
 */
public class GDXImageAtlasResource extends AbstractGDXImageAtlasResource {

    public GDXImageAtlasResource() {
        super();
    }

    public GDXImageAtlasResource(String id) {
        super(id);
    }

    @Override
    protected ImageAtlasParser createAtlasParser(String data) {
        return new GDXAtlasParser(data);
    }
}
