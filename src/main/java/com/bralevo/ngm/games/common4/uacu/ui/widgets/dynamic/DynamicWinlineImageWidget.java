/*
 * Stores the mesh data of one dynamic win line: the slice ids read from the "images" config, the
 * vertex coordinates, one texture-coordinate array per image, the triangle indices and the mask
 * rectangles. Callers push geometry in through the IWinlineWidget setters and read the images back
 * as regions. The widget keeps the arrays it is given by reference and does not copy them.
 */
package com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import playn.core.Image;

/**
 * A dynamic win line drawn with its images ("images": slice ids; the texture is the first).
 */
public class DynamicWinlineImageWidget extends Widget implements IWinlineWidget {

    /**
     * Stays empty when the config has no "images" key, so getAllSubImages then returns an empty
     * array.
     */
    protected List<String> images = new ArrayList<>();
    /**
     * Empty arrays rather than null, so the getters return something usable before any setter
     * runs.
     */
    protected float[] uv = new float[0];
    protected float[][] sxys = new float[0][];
    protected int[] indices = new int[0];
    /**
     * The same list is returned on every call, so callers fill and clear it in place.
     */
    protected final List<Rectangle> masks = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("images")) {
            images = JMM.stringCollection(config.get("images"), new ArrayList<String>());
        }
    }

    @Override
    public Image.Region[] getAllSubImages() {
        List<Image.Region> regions = new ArrayList<>();
        for (String id : images) {
            Slice slice = Resources.slice(id);
            if (slice != null && slice.getImage() instanceof Image.Region) {
                regions.add((Image.Region) slice.getImage());
            }
        }
        return regions.toArray(new Image.Region[0]);
    }

    @Override
    public void setUv(float[] uv) {
        this.uv = uv;
        invalidateCache();
    }

    @Override
    public void setSxys(float[][] sxys) {
        this.sxys = sxys;
    }

    @Override
    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    @Override
    public List<Rectangle> getMaskRectangleList() {
        return masks;
    }

    public float[] getUv() {
        return uv;
    }

    public int[] getIndices() {
        return indices;
    }
}
