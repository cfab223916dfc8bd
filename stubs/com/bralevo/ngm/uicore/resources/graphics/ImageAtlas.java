// Stand-in for the ngm.uicore game engine (not in the repository): an image atlas: pages (image files) and
// their named regions.
package com.bralevo.ngm.uicore.resources.graphics;

import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.RadialDir;
import com.bralevo.ngm.uicore.resources.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds pages in add order, each page owning its regions in add order. getRegion scans page by
 * page and returns the first exact name match, or null. A page creates its ImageResource on the
 * first getResource call, with the page name as its url. A region's offset, original size,
 * rotation and border stay null until they are set.
 */
public class ImageAtlas {

    public class Page {
        private final String name;
        private int width, height;
        private final List<Region> regions = new ArrayList<>();
        private ImageResource resource;

        Page(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width() { return width; }

        public int height() { return height; }

        public Region addRegion(String regionName) {
            Region r = new Region(this, regionName);
            regions.add(r);
            return r;
        }

        public List<Region> getRegions() { return regions; }

        /** The page's image, its url being the page name. */
        public ImageResource getResource() {
            if (resource == null) {
                resource = new ImageResource(name);
                resource.setUrl(name);
            }
            return resource;
        }
    }

    public static class Region {
        private final Page page;
        private final String name;
        private float x, y, width, height;
        private Point2D originalSize, offset;
        private RadialDir rotation;
        private Insets border;

        Region(Page page, String name) {
            this.page = page;
            this.name = name;
        }

        public Page getPage() { return page; }

        public String getName() { return name; }

        public void setPos(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float x() { return x; }

        public float y() { return y; }

        public void setSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float width() { return width; }

        public float height() { return height; }

        public void setOriginalSize(float width, float height) { originalSize = new Point2D(width, height); }

        public Point2D getOriginalSize() { return originalSize; }

        public void setOffset(float x, float y) { offset = new Point2D(x, y); }

        public Point2D getOffset() { return offset; }

        public void setRotation(RadialDir rotation) { this.rotation = rotation; }

        public RadialDir getRotation() { return rotation; }

        public void setBorder(Insets border) { this.border = border; }

        public Insets getBorder() { return border; }
    }

    private final List<Page> pages = new ArrayList<>();

    public Page addPage(String name) {
        Page p = new Page(name);
        pages.add(p);
        return p;
    }

    public List<Page> getPages() { return pages; }

    public Region getRegion(String name) {
        for (Page p : pages) {
            for (Region r : p.regions) {
                if (r.name.equals(name)) return r;
            }
        }
        return null;
    }
}
