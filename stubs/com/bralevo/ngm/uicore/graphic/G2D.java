// Stand-in for the ngm.uicore game engine (not in the repository): the 2D canvas widgets paint on. Nothing
// is rendered: each drawing call is kept, with the transform and state it was made under, so a caller can
// read back what was drawn (getDrawn()).
package com.bralevo.ngm.uicore.graphic;

import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.graphic.common.DrawTask;
import com.bralevo.ngm.uicore.graphic.common.G2DState;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.resources.Slice;
import playn.core.Image;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class G2D {

    /** One drawing call: what, where (the transform's translation) and its arguments. */
    public static class Drawn {
        public final String op;
        public final float tx, ty;
        public final Object[] args;

        Drawn(String op, Transform2D t, Object... args) {
            this.op = op;
            this.tx = t.tx();
            this.ty = t.ty();
            this.args = args;
        }

        @Override
        public String toString() {
            return op + "@(" + tx + ", " + ty + ")" + java.util.Arrays.toString(args);
        }
    }

    protected final List<Drawn> drawn;
    protected G2DState state = new G2DState();
    private final Deque<G2DState> saved = new ArrayDeque<>();
    private int clips;

    public G2D() {
        this(new ArrayList<Drawn>());
    }

    protected G2D(List<Drawn> drawn) {
        this.drawn = drawn;
    }

    public List<Drawn> getDrawn() {
        return drawn;
    }

    protected void record(String op, Object... args) {
        drawn.add(new Drawn(op, state.transform(), args));
    }

    /** Pushes a copy of the state; the returned state is the current one, to change. */
    public G2DState save() {
        saved.push(state);
        state = state.copy();
        return state;
    }

    public G2D restore() {
        if (!saved.isEmpty()) state = saved.pop();
        return this;
    }

    public G2DState getState() {
        return state;
    }

    public Transform2D getTransform() {
        return state.transform();
    }

    public void drawLine(float x0, float y0, float x1, float y1) {
        record("line", x0, y0, x1, y1, state.getStrokeColor(), state.getStrokeWidth());
    }

    public void fillRect(float x, float y, float width, float height) {
        record("rect", x, y, width, height, state.getFillColor());
    }

    public void strokeShape(Path path) {
        record("path", path, state.getStrokeColor(), state.getStrokeWidth());
    }

    public void drawText(String text, float x, float y) {
        record("text", text, x, y);
    }

    public void drawSlice(Slice slice, float x, float y, float width, float height) {
        record("slice", slice, x, y, width, height, state.getAlpha());
    }

    public void drawImage(Image image, float dx, float dy, float dw, float dh, float sx, float sy, float sw, float sh) {
        record("image", image, dx, dy, dw, dh, sx, sy, sw, sh);
    }

    public void draw(DrawTask task) {
        record("task", task);
        task.paint(this);
    }

    public void clipStart(float x, float y, float width, float height) {
        clips++;
        record("clip", x, y, width, height);
    }

    public void clipEnd() {
        if (clips > 0) {
            clips--;
            record("unclip");
        }
    }

    public G2DSurface toG2DSurface() {
        return new G2DSurface(drawn, state);
    }

    // ---- used by the slot framework

    private static playn.core.Image errorImage;

    /** The image drawn where an image is missing (a stand-in image that is never ready). */
    public static playn.core.Image errorImage() {
        if (errorImage == null) {
            errorImage = (playn.core.Image) java.lang.reflect.Proxy.newProxyInstance(G2D.class.getClassLoader(),
                    new Class[]{playn.core.Image.class}, (proxy, m, args) -> {
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? false : r == float.class ? 0f : r == int.class ? 0 : null;
                    });
        }
        return errorImage;
    }

    public static boolean isSurfaceSupported() {
        return false;
    }

    public void drawImage(playn.core.Image image, float x, float y, float width, float height) {
        drawImage(image, x, y, width, height, 0, 0, image.width(), image.height());
    }

    public void drawBackground(com.bralevo.ngm.uicore.common.Background background, float x, float y, float width, float height) {
        if (background != null) background.paint(this, x, y, width, height);
    }
}
