/*
 * Keeps an in-memory record of OpenGL context state: shader and program, framebuffer and its size,
 * colors, blending, depth, the texture bound in each slot, viewport and scissor bounds,
 * capabilities, extensions and vertex attribute bits. init must run first to size the per-slot
 * texture arrays. After that, copy and set clone one state into another, and reset returns an
 * initialized state to its defaults. Scissor rectangles sit on a stack whose rectangles come from
 * a pool, and one stack can be saved per framebuffer id while another framebuffer is in use.
 */
package playn.core.gl;

import com.bralevo.ngm.uicore.common.Bounds;
import com.bralevo.ngm.uicore.graphic.gl.GLCapabilities;
import com.bralevo.ngm.uicore.graphic.gl.enums.GLECapability;
import com.bralevo.ngm.uicore.graphic.gl.enums.GLEDepthFunc;
import com.bralevo.ngm.uicore.graphic.gl.enums.GLExtension;
import com.bralevo.ngm.uicore.graphic.shapes.Rectangle;
import com.bralevo.utils.collections.TinyPool;
import com.bralevo.utils.collections.TinyStack;

import java.util.Arrays;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class GLState {

    protected GLShader currentShader = null;
    protected GLProgram currentProgram = null;
    protected int frameBuffer;
    protected int frameBufferWidth;
    protected int frameBufferHeight;
    protected Scissors scissors = new Scissors();
    protected boolean premultiplyAlpha = false;
    protected int tintColor = -1;
    protected int fillColor = -1;
    protected boolean currentColorMask = true;
    protected ClearColor currentClear = new ClearColor(0, 0, 0, 0);
    protected boolean currentDepthMask = true;
    protected GLEDepthFunc currentDepthFunc = GLEDepthFunc.LESS;
    protected float currentDepthClear = 1;
    protected GLContextState.Blending blending = GLContextState.Blending.NO_BLENDING;
    /**
     * -1 marks a blend parameter with no recorded value; reset puts all six back to -1.
     */
    protected int blendEquation = -1;
    protected int blendSrc = -1;
    protected int blendDst = -1;
    protected int blendEquationAlpha = -1;
    protected int blendSrcAlpha = -1;
    protected int blendDstAlpha = -1;
    protected boolean currentFlipSided = false;

    /**
     * One entry per texture slot, sized from the capability's maximum texture count in init; these
     * arrays are null until init runs.
     */
    protected int[] currentBoundTextures;
    protected int[] currentBoundTextureTypes;

    /**
     * -1 means no texture slot is recorded as active, and reset restores it.
     */
    protected int currentTextureSlot = -1;

    /**
     * Null until first recorded. compareBounds never matches null, so the first comparison after
     * reset always reports a difference.
     */
    protected Bounds viewportBounds = null;
    protected Bounds scissorBounds = null;

    /**
     * Holds only entries that have been recorded; set and reset clear the map instead of filling
     * it with false.
     */
    protected EnumMap<GLECapability, Boolean> capabilities = new EnumMap<>(GLECapability.class);

    protected EnumMap<GLExtension, Boolean> extensions = new EnumMap<>(GLExtension.class);

    /**
     * set copies these with clear plus or, so each state keeps its own BitSet instance.
     */
    protected BitSet newAttributes = new BitSet();
    protected BitSet enabledAttributes = new BitSet();

    private GLCapabilities glCapabilities;
    /**
     * Lets reset skip work before init, when the texture arrays do not exist yet.
     */
    private boolean initialized = false;

    protected void init(GLCapabilities caps) {
        this.glCapabilities = caps;
        currentBoundTextures = new int[caps.getMaxTextures()];
        currentBoundTextureTypes = new int[caps.getMaxTextures()];
        initialized = true;
    }

    /**
     * init runs before set because set copies into the texture arrays, and init sizes them from
     * the same capabilities so the lengths match.
     */
    public GLState copy() {
        GLState copy = new GLState();
        copy.init(glCapabilities);
        copy.set(this);
        return copy;
    }

    /**
     * Requires other's texture arrays to be at least as long as this state's, since arraycopy uses
     * this state's lengths. Programs and shaders are shared by reference, while the clear color,
     * bounds, maps, bit sets and scissor rectangles are copied into objects this state owns.
     */
    public void set(GLState other) {
        currentProgram = other.currentProgram;
        currentShader = other.currentShader;

        frameBuffer = other.frameBuffer;
        frameBufferWidth = other.frameBufferWidth;
        frameBufferHeight = other.frameBufferHeight;
        scissors.set(other.scissors);
        premultiplyAlpha = other.premultiplyAlpha;

        tintColor = other.tintColor;
        fillColor = other.fillColor;
        currentClear = new ClearColor(other.currentClear);
        blending = other.blending;
        blendEquation = other.blendEquation;
        blendSrc = other.blendSrc;
        blendDst = other.blendDst;
        blendEquationAlpha = other.blendEquationAlpha;
        blendSrcAlpha = other.blendSrcAlpha;
        blendDstAlpha = other.blendDstAlpha;
        currentFlipSided = other.currentFlipSided;

        currentTextureSlot = other.currentTextureSlot;
        System.arraycopy(other.currentBoundTextures, 0, currentBoundTextures, 0, currentBoundTextures.length);
        System.arraycopy(other.currentBoundTextureTypes, 0, currentBoundTextureTypes, 0, currentBoundTextureTypes.length);

        // Bounds are cloned so that a later updateBounds on one state cannot move the other's
        // frame.
        viewportBounds = other.viewportBounds == null ? null : new Bounds().setFrame(other.viewportBounds);
        scissorBounds = other.scissorBounds == null ? null : new Bounds().setFrame(other.scissorBounds);

        capabilities.clear();
        capabilities.putAll(other.capabilities);

        extensions.clear();
        extensions.putAll(other.extensions);

        newAttributes.clear();
        newAttributes.or(other.newAttributes);

        enabledAttributes.clear();
        enabledAttributes.or(other.enabledAttributes);
    }

    public int getFrameBuffer() {
        return frameBuffer;
    }

    /**
     * Holds a clear color; the copy constructor gives each GLState its own instance so set never
     * aliases it.
     */
    protected static class ClearColor {
        float red, green, blue, alpha;

        public ClearColor(ClearColor other) {
            set(other.red, other.green, other.blue, other.alpha);
        }

        public ClearColor(float red, float green, float blue, float alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        ClearColor set(float red, float green, float blue, float alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        /**
         * Compares exactly with ==, so values that differ only by rounding count as different.
         */
        boolean equal(float red, float green, float blue, float alpha) {
            return this.red == red
                    && this.green == green
                    && this.blue == blue
                    && this.alpha == alpha;
        }
    }

    /**
     * Framebuffer id with its size; the nested Pool and Stack supply the typed arrays and new
     * instances their generic bases need.
     */
    protected static class FrameBuffer {
        int width, height, id;

        FrameBuffer set(int id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
            return this;
        }

        static class Pool extends TinyPool<FrameBuffer> {

            @Override
            protected FrameBuffer[] createBuffer(int size) {
                return new FrameBuffer[size];
            }

            @Override
            protected FrameBuffer createNew() {
                return new FrameBuffer();
            }
        }

        static class Stack extends TinyStack<FrameBuffer> {

            @Override
            protected FrameBuffer[] createBuffer(int size) {
                return new FrameBuffer[size];
            }
        }
    }

    protected static class Scissors {
        /**
         * Scissor stacks set aside by pushBuffer, keyed by framebuffer id. Pushing twice under the
         * same id replaces the earlier stack.
         */
        protected Map<Integer, ScissorStack> fbufStates = new HashMap<>();

        ScissorPool pool = new ScissorPool();
        ScissorStack state = new ScissorStack();

        /**
         * Takes a pooled rectangle and pushes it. When the stack already has a rectangle, the new
         * one is clipped to it, so each entry lies within the one below.
         */
        public Rectangle pushState(int x, int y, int width, int height) {
            Rectangle r;
            if (state.isEmpty()) {
                r = pool.take(x, y, width, height);
            } else {
                // intersect the new rectangle with the current top of the stack
                Rectangle top = state.first();
                // Example: top (0,0,100,100) and new (50,20,100,30) give minX 50, minY 20, maxX
                // min(100,150)=100, maxY min(100,50)=50, so the result is (50,20,50,30).
                float minX = Math.max(top.x, x);
                float minY = Math.max(top.y, y);
                float maxX = Math.min(top.maxX(), x + width);
                float maxY = Math.min(top.maxY(), y + height);
                r = pool.take(minX, minY, maxX - minX, maxY - minY);
            }
            state.push(r);
            return r;
        }

        public Rectangle pushState1(int x, int y, int width, int height) {
            return null;
        }

        /**
         * Returns the popped rectangle to the pool, so callers must not keep using it, and yields
         * the new top. An empty stack gives null.
         */
        public Rectangle popState() {
            if (state.isEmpty()) return null;
            release(state.pop());
            return peek();
        }

        /**
         * Frees this stack's rectangles, then copies other's stack from bottom to top with fresh
         * pooled rectangles, leaving other unchanged in the end. Only the active stack is copied,
         * not the per-framebuffer ones.
         */
        public void set(Scissors other) {
            while (!state.isEmpty()) release(state.pop());
            ScissorStack tmp = new ScissorStack();
            while (!other.state.isEmpty()) tmp.push(other.state.pop());
            while (!tmp.isEmpty()) {
                Rectangle r = tmp.pop();
                other.state.push(r);
                state.push(pool.take(r.x, r.y, r.maxX() - r.x, r.maxY() - r.y));
            }
        }

        /**
         * Saves the current scissor stack under fbuf and starts an empty one. An empty stack is
         * not saved, so a matching popBuffer then finds nothing.
         */
        public void pushBuffer(int fbuf) {
            if (!state.isEmpty()) {
                fbufStates.put(fbuf, state);
                state = new ScissorStack();
            }
        }

        /**
         * Restores the stack saved for fbuf and drops it from the map. If none was saved, the
         * current stack stays in place.
         */
        public void popBuffer(int fbuf) {
            ScissorStack b = fbufStates.get(fbuf);
            if (b != null) {
                state = b;
                fbufStates.remove(fbuf);
            } else {
                state.isEmpty();
            }
        }

        public Rectangle peek() {
            return state.first();
        }

        public void release(Rectangle r) {
            pool.release(r);
        }

        public boolean isEmpty() {
            return state.isEmpty();
        }
    }

    protected static class ScissorStack extends TinyStack<Rectangle> {

        @Override
        protected Rectangle[] createBuffer(int size) {
            return new Rectangle[size];
        }
    }

    protected static class ScissorPool extends TinyPool<Rectangle> {

        @Override
        protected Rectangle[] createBuffer(int size) {
            return new Rectangle[size];
        }

        @Override
        protected Rectangle createNew() {
            return new Rectangle();
        }

        public Rectangle take(float x, float y, float width, float height) {
            Rectangle r = super.take();
            r.setBounds(x, y, width, height);
            return r;
        }
    }

    /**
     * Does nothing before init. Otherwise it puts the tracked values back to defaults or sentinels
     * so that no earlier record is assumed to still hold.
     */
    public void reset() {

        if (!initialized) {
            return;
        }

        currentFlipSided = false;
        currentColorMask = true;
        currentClear = new ClearColor(0, 0, 0, 0);
        currentDepthMask = true;
        currentDepthFunc = null;
        currentDepthClear = 1;
        capabilities.clear();
        extensions.clear();

        currentShader = null;
        currentProgram = null;
        currentTextureSlot = -1;

        Arrays.fill(currentBoundTextures, 0);
        // Slots go back to texture id 0 with type -1.
        Arrays.fill(currentBoundTextureTypes, -1);

        viewportBounds = null;
        scissorBounds = null;

        fillColor = -1;
        tintColor = -1;

        blending = GLContextState.Blending.NO_BLENDING;
        blendEquation = -1;
        blendSrc = -1;
        blendDst = -1;
        blendEquationAlpha = -1;
        blendSrcAlpha = -1;
        blendDstAlpha = -1;
    }

    /**
     * Checks whether a recorded bounds already equals the given frame; null never matches.
     */
    protected static boolean compareBounds(Bounds bounds, float x, float y, float width, float height) {
        return bounds != null && bounds.equalsFloats(x, y, width, height);
    }

    /**
     * Reuses the given Bounds when present and allocates only when it is null; callers store the
     * result back into their field.
     */
    protected static Bounds updateBounds(Bounds bounds, float x, float y, float width, float height) {
        return bounds == null ? new Bounds(x, y, width, height) : bounds.setFrame(x, y, width, height);
    }
}
