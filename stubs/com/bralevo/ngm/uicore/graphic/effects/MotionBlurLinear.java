// Stand-in for the ngm.uicore game engine (not in the repository): a linear motion blur of a slice by a length in pixels at
// an angle in degrees. The stand-in renders nothing: the result is the slice's image on a slice grown by the
// blur's reach (both sides when unbounded).
package com.bralevo.ngm.uicore.graphic.effects;

import com.bralevo.ngm.uicore.resources.Slice;

public class MotionBlurLinear {
    private float length, angle;
    private boolean bounded = true;

    public void setLength(float length) { this.length = length; }

    public void setAngle(float angle) { this.angle = angle; }

    public void setBounded(boolean bounded) { this.bounded = bounded; }

    public Slice applyEffect(Slice slice) {
        Slice result = new Slice(slice.getId() + ".motion-blur");
        result.setImage(slice.getImage());
        float dx = bounded ? 0 : Math.abs((float) Math.cos(Math.toRadians(angle))) * length;
        float dy = bounded ? 0 : Math.abs((float) Math.sin(Math.toRadians(angle))) * length;
        result.setSize(slice.width() + dx, slice.height() + dy);
        return result;
    }
}
