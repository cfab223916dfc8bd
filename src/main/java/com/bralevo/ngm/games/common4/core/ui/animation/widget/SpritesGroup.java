/*
 * Treats its children as frames. setFrame shows the child at one index and hides the rest, and the
 * animation from createFramesAnimation picks the index from the elapsed time on each step. setup
 * reads fps and loop and shows frame 0, and isReady reports whether there is any frame at all.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.widget;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.animation.IBaseAnimation;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;

import java.util.List;

/**
 * Frame animation of its children: one child shows at a time, the next one every 1000/"fps" ms; "loop"
 * starts over after the last frame.
 */
public class SpritesGroup extends Panel implements IBaseAnimation {

    protected float fps = 25;
    protected boolean loop;
    /**
     * Stays -1 until the first setFrame call.
     */
    protected int frame = -1;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("fps")) {
            fps = cfg.getFloat("fps", fps);
        }
        if (cfg.contains("loop")) {
            loop = cfg.getBoolean("loop", loop);
        }
        // This runs after super.setup, so the frame is chosen among the children present by then.
        setFrame(0);
    }

    @Override
    public boolean isReady() {
        return !getChildren().isEmpty();
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int index) {
        frame = index;
        List<Widget> frames = getChildren();
        for (int i = 0; i < frames.size(); i++) {
            // An index outside 0..size-1 hides every child.
            frames.get(i).setVisible(i == index);
        }
    }

    /**
     * The animation of the frames, from the first.
     */
    public Animation createFramesAnimation() {
        // The frame time is fixed when the animation is created, so a later change to fps does not
        // affect it. For example, fps 25 gives 40 ms per frame.
        final float frameTime = 1000f / fps;
        return new Animation() {
            @Override
            protected float apply(float time) {
                int count = getChildren().size();
                // The elapsed time since _start is divided by the frame time. For example, 130 ms
                // at 40 ms per frame gives index 3.
                int index = (int) ((time - _start) / frameTime);
                if (count == 0) {
                    return 0;
                }
                // With loop the index wraps, so index 5 of 5 frames becomes 0. Without loop it
                // holds on the last frame.
                setFrame(loop ? index % count : Math.min(index, count - 1));
                // Without loop, the result counts down to the end of the last frame's slot. For
                // example, 5 frames at 40 ms, 130 ms in, gives 70. With loop it is always 1.
                return loop ? 1 : _start + count * frameTime - time;
            }
        };
    }
}
