package playn.core.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralevo.ngm.uicore.graphic.gl.GLCapabilities;
import com.bralevo.ngm.uicore.graphic.shapes.Rectangle;

import org.junit.Test;

/**
 * GLState's scissor stack: nested clips, and the stack of a framebuffer kept while another is drawn.
 */
public class GLStateTest {

    @Test
    public void recordsNestedScissorsAndRestoresThemAfterAnotherFramebuffer() {
        GLState state = new GLState();
        // init sets up the scissor stack.
        state.init(new GLCapabilities(4));
        GLState.Scissors scissors = state.scissors;

        scissors.pushState(0, 0, 100, 100);
        // The new clip is cut to the one below it: x 50 to 150 within 0 to 100 leaves width 50.
        Rectangle inner = scissors.pushState(50, 20, 100, 30);
        assertEquals(new Rectangle(50, 20, 50, 30), inner);

        // Drawing to framebuffer 7 starts with no scissor; popping it brings the clips back.
        scissors.pushBuffer(7);
        assertTrue(scissors.isEmpty());
        scissors.pushState(0, 0, 10, 10);
        // Popping buffer 7 drops the clip pushed while it was drawn and brings back the earlier
        // stack.
        scissors.popBuffer(7);
        assertEquals(new Rectangle(50, 20, 50, 30), scissors.peek());

        assertEquals(new Rectangle(0, 0, 100, 100), scissors.popState());
        // An empty stack pops null.
        assertNull(scissors.popState());
    }
}
