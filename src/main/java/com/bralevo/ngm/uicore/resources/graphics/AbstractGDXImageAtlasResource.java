/*
 * Loads an image atlas in two asynchronous steps. First the atlas text is fetched from the source
 * URL and turned into an ImageAtlas by the parser a subclass returns from createAtlasParser; then
 * every page image is loaded through a ResourcesBatch. The resource becomes ready only after that
 * batch finishes with no recorded exception, and a failed text load records the error and stops
 * there. The optional images directory and path, taken from setup or the setters, decide where
 * page images are located, so they must be set before prepareResource runs.
 */
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.resources.ImageResource;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.ngm.uicore.resources.ResourcesBatch;
import com.bralevo.utils.concurrent.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of ImageAtlasResource for GDX based atlases.
 */
public abstract class AbstractGDXImageAtlasResource extends ImageAtlasResource {

    /**
     * Configuration keys read by setup; each of them is optional.
     */
    public interface CFG extends LoadableResource.CFG {
        String DIR_IMAGES = "dir.images";
        String PATH_IMAGES = "path.images";
    }

    private Resources.Dir imagesDir;
    private String imagesPath;

    public AbstractGDXImageAtlasResource() {
        super();
    }

    public AbstractGDXImageAtlasResource(String id) {
        super(id);
    }

    @Override
    public void setup(JMObject<JMNode> object) {
        super.setup(object);
        // A key is applied only when present, so a missing key keeps whatever value was set
        // before.
        if (object.contains(CFG.DIR_IMAGES)) {
            setImagesDir(Resources.Dir.parse(object.getString(CFG.DIR_IMAGES), null));
        }
        if (object.contains(CFG.PATH_IMAGES)) {
            setImagesPath(object.getString(CFG.PATH_IMAGES));
        }
    }

    public void setImagesDir(Resources.Dir imagesDir) {
        this.imagesDir = imagesDir;
    }

    public Resources.Dir getImagesDir() {
        return imagesDir;
    }

    public Resources.Dir getImagesDir(Resources.Dir dir) {
        Resources.Dir imagesDir = getImagesDir();
        return imagesDir != null ? imagesDir : dir;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public String getImagesPath(String path) {
        String imagesPath = getImagesPath();
        return imagesPath != null ? imagesPath : path;
    }

    @Override
    protected void prepareResource() {
        // On failure parse never runs, so the atlas stays unset and the error is kept on this
        // resource.
        Resources.loadText(getSourceUrl(), new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                parse(data);
            }

            @Override
            public void onFailure(Throwable error) {
                setException(error);
            }
        });
    }

    protected void parse(String data) {
        ImageAtlas atlas = createAtlasParser(data).parse();
        setAtlas(atlas);
        ResourcesBatch batch = new ResourcesBatch() {
            // Runs when the batch ends; the resource is marked ready only if no exception is
            // recorded on it.
            @Override
            protected void finish() {
                if (AbstractGDXImageAtlasResource.this.hasException()) {
                    AbstractGDXImageAtlasResource.this.setException(AbstractGDXImageAtlasResource.this.getException());
                } else {
                    AbstractGDXImageAtlasResource.this.setReady();
                }
            }
        };
        List<ImageResource> resources = new ArrayList<>();

        // When neither is set, pages are located using the atlas's own dir and source path.
        Resources.Dir imagesDir = getImagesDir(getDir());
        String imagesPath = getImagesPath(getSource().getPath());
        for (ImageAtlas.Page page : atlas.getPages()) {
            ImageResource imageResource = page.getResource();
            // All pages receive the same dir and path.
            imageResource.setLocation(imagesDir, imagesPath);
            resources.add(imageResource);
        }
        batch.proceed(resources);
    }

    protected abstract ImageAtlasParser createAtlasParser(String data);
}
