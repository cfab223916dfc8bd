// Stand-in for the ngm.uicore game engine (not in the repository): an image file; nothing is decoded, the
// image stays null once "loaded".
package com.bralevo.ngm.uicore.resources;

import com.bralevo.ngm.uicore.project.Resources;
import playn.core.Image;

public class ImageResource extends LoadableResource {
    private String url;
    private Image image;

    public ImageResource() {
    }

    public ImageResource(String id) {
        super(id);
    }

    @Override
    public void setLocation(Resources.Dir dir, String path) {
        super.setLocation(dir, path + (url == null ? "" : url));
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public Image getImage() { return image; }
}
