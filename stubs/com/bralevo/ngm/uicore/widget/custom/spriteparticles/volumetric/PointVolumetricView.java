// Stand-in for the ngm.uicore game engine (not in the repository): emits from a point.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

public class PointVolumetricView extends VolumetricView {
    @Override
    public IPoint2D obtain(float x, float y) {
        return new Point2D(x, y);
    }
}
