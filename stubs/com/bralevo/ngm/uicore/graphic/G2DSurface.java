// Stand-in for the ngm.uicore game engine (not in the repository): a G2D over a GL surface, able to fill
// textured triangles; what is filled is kept like the other drawing calls.
package com.bralevo.ngm.uicore.graphic;

import com.bralevo.ngm.uicore.graphic.common.G2DState;
import playn.core.Pattern;

import java.util.List;

public class G2DSurface extends G2D {

    /** The surface: keeps its fill pattern and records filled triangles. */
    public class Surface {
        private Pattern fillPattern;

        public Surface setFillPattern(Pattern pattern) {
            fillPattern = pattern;
            return this;
        }

        public Pattern getFillPattern() {
            return fillPattern;
        }

        public Surface fillTriangles(float[] xys, float[] sxys, int[] indices) {
            record("triangles", xys, sxys, indices, fillPattern);
            return this;
        }
    }

    private final Surface surface = new Surface();

    public G2DSurface() {
        super();
    }

    G2DSurface(List<Drawn> drawn, G2DState state) {
        super(drawn);
        this.state = state;
    }

    public Surface getSurface() {
        return surface;
    }

    /** The surface with the current state applied. */
    public Surface prepare() {
        return surface;
    }

    @Override
    public G2DSurface toG2DSurface() {
        return this;
    }
}
