package com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic;

import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;

import java.util.List;

import playn.core.Image;

/**
 * A dynamic win line drawn as a textured mesh: its vertices (uv), their texture coordinates in
 * each of its images (sxys), the triangles' vertex indices, and the cells it passes under.
 */
public interface IWinlineWidget {

    float height();

    Image.Region[] getAllSubImages();

    void setUv(float[] uv);

    /**
     * One array per image, in the order of getAllSubImages.
     */
    void setSxys(float[][] sxys);

    void setIndices(int[] indices);

    List<Rectangle> getMaskRectangleList();
}
