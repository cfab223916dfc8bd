/*
 * Loads a GDX4 atlas whose page images come from already prepared local files. setLocalFiles maps
 * each file name to its URL, and parse replaces every page image's URL with the mapped one instead
 * of using an images dir and path. The map must be filled before the atlas text is parsed; a page
 * with no matching entry gets a null URL, since HashMap.get returns null.
 */
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.ngm.uicore.platform.tools.FileData;
import com.bralevo.ngm.uicore.resources.ImageResource;
import com.bralevo.ngm.uicore.resources.ResourcesBatch;
import com.bralevo.utils.concurrent.Future;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GDX4ImageAtlasResource whose page images are taken from locally prepared files.
 */
public class GDX4LocalAtlasResource extends GDX4ImageAtlasResource {

    private Map<String, String> imageResources = new HashMap<>();

    public void setLocalFiles(List<Future> files) {
        for (Future future : files) {
            // Each future's data must be a FileData or the cast throws; a repeated name keeps the
            // last URL.
            FileData fileData = (FileData)future.data();
            imageResources.put(fileData.getName(), fileData.getUrl());
        }
    }

    @Override
    protected void parse(String data) {
        ImageAtlasParser parser = new GDX4AtlasParser(data);
        ImageAtlas atlas = parser.parse();
        setAtlas(atlas);
        ResourcesBatch batch = new ResourcesBatch() {
            @Override
            protected void finish() {
                if (GDX4LocalAtlasResource.this.hasException()) {
                    GDX4LocalAtlasResource.this.setException(GDX4LocalAtlasResource.this.getException());
                } else {
                    GDX4LocalAtlasResource.this.setReady();
                }
            }
        };
        List<ImageResource> resources = new ArrayList<>();
        for (ImageAtlas.Page page : atlas.getPages()) {
            ImageResource imageResource = page.getResource();
            // The page's current URL is the lookup key.
            String name = imageResource.getUrl();
            imageResource.setUrl(imageResources.get(name));
            resources.add(imageResource);
        }
        batch.proceed(resources);
    }
}
