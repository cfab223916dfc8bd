// Stand-in for the GL context state of the game engine's PlayN build (not part of PlayN 1.9 on Maven Central):
// the blending modes the GL state tracks.
package playn.core.gl;

public class GLContextState {
    public enum Blending { NO_BLENDING, NORMAL, ADDITIVE, MULTIPLY, SCREEN }
}
